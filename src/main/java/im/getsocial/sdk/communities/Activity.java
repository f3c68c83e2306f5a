/*
 * JSON-mapped activity: its author, its content, the entity it was posted to and its creation
 * time.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;

public class Activity {
    @Key("id") public String id;
    @Key("author") public User author;
    @Key("content") public ActivityContent content;
    @Key("target") public PostActivityTarget target;
    @Key("createdAt") public Date createdAt;
}
