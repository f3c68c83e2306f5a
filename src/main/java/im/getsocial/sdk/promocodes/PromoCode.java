/*
 * Stored promo code: its content, how often it was claimed, and its creator.
 */
package im.getsocial.sdk.promocodes;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.json.serializer.Key;

public class PromoCode {
    @Key("content") public PromoCodeContent content;
    @Key("claimCount") public int claimCount;
    @Key("creator") public User creator;
}
