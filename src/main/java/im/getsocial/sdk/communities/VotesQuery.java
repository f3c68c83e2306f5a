/*
 * JSON-mapped activity whose votes are wanted.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class VotesQuery {
    @Key("activityId") public String activityId;
}
