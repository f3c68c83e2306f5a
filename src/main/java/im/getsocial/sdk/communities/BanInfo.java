/*
 * JSON-mapped ban reason and expiry; CurrentUser treats a null expiry as a ban that never ends.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;

public class BanInfo {
    @Key("reason") public String reason;
    @Key("expiration") public Date expiration;
}
