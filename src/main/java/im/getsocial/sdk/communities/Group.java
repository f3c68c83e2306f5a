/*
 * JSON-mapped group: its id, content and creation time.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;

public class Group {
    @Key("id") public String id;
    @Key("content") public GroupContent content;
    @Key("createdAt") public Date createdAt;
}
