/*
 * JSON-mapped invite ready to send: localised subject and text, referral URL and link parameters.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class Invite {
    @Key("subject") public LocalizableText subject;
    @Key("text") public LocalizableText text;
    @Key("referralUrl") public String referralUrl;
    @Key("linkParams") public Map<String, Object> linkParams;
}
