/*
 * JSON-mapped user brought in by a referral, with the event and its data.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.json.serializer.Key;

import java.util.*;

public class ReferralUser {
    @Key("user") public User user;
    @Key("eventName") public String eventName;
    @Key("eventDate") public Date eventDate;
    @Key("eventData") public Map<String, String> eventData;
}
