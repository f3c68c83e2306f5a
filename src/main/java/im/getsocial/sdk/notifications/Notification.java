/*
 * Notification as listed for a user; each public field carries its @Key name, and the badge reuses
 * NotificationContent.Badge.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;

public class Notification {
    @Key("id") public String id;
    @Key("title") public String title;
    @Key("text") public String text;
    @Key("action") public Action action;
    @Key("badge") public NotificationContent.Badge badge;
    @Key("status") public String status;
    @Key("createdAt") public Date createdAt;
}
