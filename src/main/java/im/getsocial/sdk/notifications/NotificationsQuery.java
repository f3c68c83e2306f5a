/*
 * Query naming the notification statuses, such as unread, to list or count.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public class NotificationsQuery {
    @Key("statuses") public List<String> statuses;
}
