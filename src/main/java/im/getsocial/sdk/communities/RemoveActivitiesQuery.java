/*
 * JSON-mapped ids of the activities to remove.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public class RemoveActivitiesQuery {
    @Key("ids") public List<String> ids;
}
