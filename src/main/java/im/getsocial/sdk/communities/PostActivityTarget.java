/*
 * JSON-mapped entity that an activity is posted to.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class PostActivityTarget {
    @Key("type") public CommunitiesEntityType type;
    @Key("id") public String id;
}
