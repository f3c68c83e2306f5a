/*
 * JSON-mapped filter for the activities of one entity, optionally limited to bookmarked ones.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class ActivitiesQuery {
    @Key("type") public CommunitiesEntityType type;
    @Key("id") public String id;
    @Key("bookmarked") public boolean bookmarked;
}
