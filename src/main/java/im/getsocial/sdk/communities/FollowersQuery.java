/*
 * JSON-mapped reference to the entity whose followers are wanted.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class FollowersQuery {
    @Key("type") public CommunitiesEntityType type;
    @Key("id") public String id;
}
