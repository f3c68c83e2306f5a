/*
 * JSON-mapped data carried by a referral link: token, referrer and link parameters.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class ReferralData {
    @Key("token") public String token;
    @Key("referrerUserId") public String referrerUserId;
    @Key("linkParams") public Map<String, Object> linkParams;
}
