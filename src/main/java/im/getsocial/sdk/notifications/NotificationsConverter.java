/*
 * Copies the four fields of NotificationContentData into a new NotificationContent; the action and
 * badge objects are shared, not copied.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.notifications.internal.data.NotificationContentData;

public final class NotificationsConverter {
    public static NotificationContent toNotificationContent(NotificationContentData data) {
        NotificationContent content = new NotificationContent();
        content.title = data.title;
        content.text = data.text;
        content.action = data.action;
        content.badge = data.badge;
        return content;
    }
}
