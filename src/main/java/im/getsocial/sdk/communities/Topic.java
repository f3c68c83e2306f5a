/*
 * JSON-mapped topic with its id and title.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class Topic {
    @Key("id") public String id;
    @Key("title") public String title;
}
