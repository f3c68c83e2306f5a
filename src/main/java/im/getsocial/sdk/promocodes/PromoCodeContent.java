/*
 * A promo code's text, claim limit and validity dates; CoreTest shows dates parse from seconds.
 */
package im.getsocial.sdk.promocodes;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;

public class PromoCodeContent {
    @Key("code") public String code;
    @Key("maxClaimCount") public int maxClaimCount;
    @Key("startDate") public Date startDate;
    @Key("endDate") public Date endDate;
}
