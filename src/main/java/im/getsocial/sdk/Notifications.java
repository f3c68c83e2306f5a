package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;
import static im.getsocial.sdk.internal.Sdk.run;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationContent;
import im.getsocial.sdk.notifications.NotificationContext;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public final class Notifications {
    /** The extras of an intent that a tapped notification started. */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_NOTIFICATION_ACTION = "notification_action";
    private static Callback<Notification> receivedListener;
    private static Callback<String> tokenListener;
    static BiConsumer<Notification, NotificationContext> clickedListener;

    /** Gets a token from the push service and stores it for the current user. */
    public static void registerDevice() {
        if (GetSocial.isInitialized()) {
            final String token = server.newPushToken();
            server.pushTokens.put(GetSocial.userId, token);
            if (tokenListener != null) {
                tokenListener.onSuccess(token);
            }
        }
    }

    /** An "unread" notification for each recipient; the current user's reaches the received listener when push can. */
    public static void send(final NotificationContent content, final SendNotificationTarget target, final CompletionCallback success, final FailureCallback failure) {
        run(() -> {
            for (final User user : Communities.users(target.userIdList)) {
                final Notification notification = new Notification();
                notification.id = server.newId();
                notification.title = content.title;
                notification.text = content.text;
                notification.action = content.action;
                notification.badge = content.badge;
                notification.status = "unread";
                notification.createdAt = new Date();
                notifications(user.id).add(notification);
                if (user.id.equals(GetSocial.userId) && receivedListener != null && enabled() && server.pushTokens.containsKey(user.id)) {
                    receivedListener.onSuccess(notification);
                }
            }
        }, success, failure);
    }

    static List<Notification> notifications(final String userId) {
        return server.notifications.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    public static void get(final PagingQuery<NotificationsQuery> query, final Callback<PagingResult<Notification>> success, final FailureCallback failure) {
        call(() -> query.page(withStatus(query.query)), success, failure);
    }

    public static void getCount(final NotificationsQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> withStatus(query).size(), success, failure);
    }

    /** The current user's notifications with one of the statuses; all when none is given. */
    private static List<Notification> withStatus(final NotificationsQuery query) {
        return notifications(GetSocial.userId).stream()
                .filter(notification -> query.statuses == null || query.statuses.isEmpty() || query.statuses.contains(notification.status)).collect(Collectors.toList());
    }

    public static void setStatus(final String status, final List<String> notificationIds, final CompletionCallback success, final FailureCallback failure) {
        run(() -> notifications(GetSocial.userId).stream()
                .filter(notification -> notificationIds.contains(notification.id)).forEach(notification -> notification.status = status), success, failure);
    }

    public static void setPushNotificationsEnabled(final boolean enabled, final CompletionCallback success, final FailureCallback failure) {
        run(() -> server.pushEnabled.put(GetSocial.userId, enabled), success, failure);
    }

    public static void arePushNotificationsEnabled(final Callback<Boolean> success, final FailureCallback failure) {
        call(Notifications::enabled, success, failure);
    }

    private static boolean enabled() {
        return server.pushEnabled.getOrDefault(GetSocial.userId, true);
    }

    public static void setOnNotificationReceivedListener(final Callback<Notification> listener) {
        receivedListener = listener;
    }

    public static void setOnNotificationClickedListener(final BiConsumer<Notification, NotificationContext> listener) {
        clickedListener = listener;
    }

    public static void setOnTokenReceivedListener(final Callback<String> listener) {
        tokenListener = listener;
    }
}
