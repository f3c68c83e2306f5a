/*
 * JSON-mapped event name used to filter referred users.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

public class ReferralUsersQuery {
    @Key("eventName") public String eventName;
}
