package im.getsocial.sdk;

import static backend.Backend.server;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.Arrays;
import java.util.Map;

public final class Analytics {
    public static boolean trackPurchaseEvent(final PurchaseData purchaseData) {
        return track(purchaseData);
    }

    public static boolean trackCustomEvent(final String eventName, final Map<String, String> eventData) {
        return track(Arrays.asList(eventName, eventData));
    }

    /** Records the current user's event on the server; before init nothing is recorded. */
    private static boolean track(final Object event) {
        if (!GetSocial.isInitialized()) {
            return false;
        }
        server.events.add(Arrays.asList(GetSocial.userId, event));
        return true;
    }
}
