/*
 * Records purchase and custom events by appending a pair of the current user id and the event to
 * the server's event list. It returns false and records nothing while the SDK is not initialized.
 */
package im.getsocial.sdk;

import static backend.Backend.server;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.*;

public final class Analytics {
    public static boolean trackPurchaseEvent(PurchaseData purchaseData) {
        return track(purchaseData);
    }

    public static boolean trackCustomEvent(String eventName, Map<String, String> eventData) {
        return track(Arrays.asList(eventName, eventData));
    }

    private static boolean track(Object event) {
        if (!GetSocial.isInitialized()) {
            return false;
        }
        server.events.add(Arrays.asList(GetSocial.userId, event));
        return true;
    }
}
