/*
 * Holds the action, under key action, that a tapped notification was opened with.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.json.serializer.Key;

public class NotificationContext {
    @Key("action") public String action;
}
