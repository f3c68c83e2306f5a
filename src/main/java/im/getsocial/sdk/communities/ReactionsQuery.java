/*
 * JSON-mapped activity whose reactions are wanted.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class ReactionsQuery {
    @Key("activityId") public String activityId;
}
