/*
 * Creates, looks up and claims promo codes kept in the shared server's promoCodes map. Each
 * operation runs through Sdk.call, so any thrown error reaches the failure callback instead of the
 * caller.
 */
package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;

import im.getsocial.sdk.internal.Sdk;
import im.getsocial.sdk.promocodes.*;

import java.util.Date;

public final class PromoCodes {
    public static void create(PromoCodeContent content, Callback<PromoCode> success, FailureCallback failure) {
        call(() -> {
            // A missing code becomes PROMO plus a fresh server id, and the caller's content object
            // is changed in place.
            if (content.code == null) {
                content.code = "PROMO" + server.newId();
            }
            PromoCode promoCode = new PromoCode();
            promoCode.content = content;
            promoCode.creator = GetSocial.me();
            // Storing under an existing code replaces the earlier promo code and its claim count.
            server.promoCodes.put(content.code, promoCode);
            return promoCode;
        }, success, failure);
    }

    public static void get(String code, Callback<PromoCode> success, FailureCallback failure) {
        call(() -> promoCode(code), success, failure);
    }

    /** Refused with code 3 before its start, after its end, or once claimed maxClaimCount times (0 = no limit). */
    public static void claim(String code, Callback<PromoCode> success, FailureCallback failure) {
        call(() -> {
            PromoCode promoCode = promoCode(code);
            PromoCodeContent content = promoCode.content;
            Date now = new Date();
            // The start date is inclusive and the end date exclusive; with maxClaimCount 2, claims
            // at counts 0 and 1 pass and the third is refused.
            Sdk.check((content.startDate == null || !now.before(content.startDate)) && (content.endDate == null || now.before(content.endDate))
                    && (content.maxClaimCount == 0 || promoCode.claimCount < content.maxClaimCount), "Promo code " + code + " can't be claimed now");
            // The count rises only after the check passes, so a refused claim leaves it unchanged.
            promoCode.claimCount++;
            return promoCode;
        }, success, failure);
    }

    private static PromoCode promoCode(String code) {
        return Sdk.found(server.promoCodes.get(code), "Promo code " + code);
    }
}
