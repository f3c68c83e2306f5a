/*
 * Keyed form of notification content; NotificationsConverter copies its fields into the public
 * NotificationContent.
 */
package im.getsocial.sdk.notifications.internal.data;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.notifications.NotificationContent;

public class NotificationContentData {
    @Key("title") public String title;
    @Key("text") public String text;
    @Key("action") public Action action;
    @Key("badge") public NotificationContent.Badge badge;
}
