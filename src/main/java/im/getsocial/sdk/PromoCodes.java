package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;

import im.getsocial.sdk.internal.Sdk;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.Date;

public final class PromoCodes {
    public static void create(final PromoCodeContent content, final Callback<PromoCode> success, final FailureCallback failure) {
        call(() -> {
            if (content.code == null) {
                content.code = "PROMO" + server.newId();
            }
            final PromoCode promoCode = new PromoCode();
            promoCode.content = content;
            promoCode.creator = GetSocial.me();
            server.promoCodes.put(content.code, promoCode);
            return promoCode;
        }, success, failure);
    }

    public static void get(final String code, final Callback<PromoCode> success, final FailureCallback failure) {
        call(() -> promoCode(code), success, failure);
    }

    /** Refused with code 3 before its start, after its end, or once claimed maxClaimCount times (0: no limit). */
    public static void claim(final String code, final Callback<PromoCode> success, final FailureCallback failure) {
        call(() -> {
            final PromoCode promoCode = promoCode(code);
            final PromoCodeContent content = promoCode.content;
            final Date now = new Date();
            Sdk.check(content.startDate == null || !now.before(content.startDate), "Promo code " + code + " has not started");
            Sdk.check(content.endDate == null || now.before(content.endDate), "Promo code " + code + " has ended");
            Sdk.check(content.maxClaimCount == 0 || promoCode.claimCount < content.maxClaimCount, "Promo code " + code + " is used up");
            promoCode.claimCount++;
            return promoCode;
        }, success, failure);
    }

    private static PromoCode promoCode(final String code) {
        return Sdk.found(server.promoCodes.get(code), "Promo code " + code);
    }
}
