/*
 * Delivers notifications by storing them in per-user lists on Backend.server, and lets the current
 * user list, count and mark their own. registerDevice gives the current user a push token. That
 * token and the user's enabled setting, which defaults to on, decide whether send also calls the
 * received listener right away when the current user is a recipient. Each listener is a single
 * static slot that its setter replaces.
 */
package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;
import static im.getsocial.sdk.internal.Sdk.run;

import im.getsocial.sdk.common.*;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.notifications.*;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public final class Notifications {
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_NOTIFICATION_ACTION = "notification_action";
    private static Callback<Notification> receivedListener;
    private static Callback<String> tokenListener;
    /**
     * Package-visible static slot; this class only assigns it.
     */
    static BiConsumer<Notification, NotificationContext> clickedListener;

    /**
     * Does nothing before initialization. Each call replaces the user's token with a new one and
     * passes it to the token listener if one is set.
     */
    public static void registerDevice() {
        if (GetSocial.isInitialized()) {
            String token = server.newPushToken();
            server.pushTokens.put(GetSocial.userId, token);
            if (tokenListener != null) {
                tokenListener.onSuccess(token);
            }
        }
    }

    /**
     * Resolves all recipients first, then stores a separate unread notification with its own id
     * for each one. The received listener fires only for the current user, and only when push is
     * enabled and a token is registered; without registerDevice, the notification is stored but no
     * callback fires.
     */
    public static void send(NotificationContent content, SendNotificationTarget target, CompletionCallback success, FailureCallback failure) {
        run(() -> {
            for (User user : Communities.users(target.userIdList)) {
                Notification notification = new Notification();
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

    /**
     * Creates and stores an empty list on first access, so the list returned is the live one that
     * send appends to.
     */
    static List<Notification> notifications(String userId) {
        return server.notifications.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    public static void get(PagingQuery<NotificationsQuery> query, Callback<PagingResult<Notification>> success, FailureCallback failure) {
        call(() -> query.page(withStatus(query.query)), success, failure);
    }

    public static void getCount(NotificationsQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> withStatus(query).size(), success, failure);
    }

    /**
     * A null or empty status list applies no filter; otherwise only notifications whose status is
     * listed are kept, for example ["unread"] right after send.
     */
    private static List<Notification> withStatus(NotificationsQuery query) {
        return notifications(GetSocial.userId).stream()
                .filter(notification -> query.statuses == null || query.statuses.isEmpty() || query.statuses.contains(notification.status)).collect(Collectors.toList());
    }

    /**
     * Only the current user's notifications are searched, so other ids are ignored. The status can
     * be any string and is stored as given.
     */
    public static void setStatus(String status, List<String> notificationIds, CompletionCallback success, FailureCallback failure) {
        run(() -> notifications(GetSocial.userId).stream()
                .filter(notification -> notificationIds.contains(notification.id)).forEach(notification -> notification.status = status), success, failure);
    }

    public static void setPushNotificationsEnabled(boolean enabled, CompletionCallback success, FailureCallback failure) {
        run(() -> server.pushEnabled.put(GetSocial.userId, enabled), success, failure);
    }

    public static void arePushNotificationsEnabled(Callback<Boolean> success, FailureCallback failure) {
        call(Notifications::enabled, success, failure);
    }

    /**
     * A user who never set a preference counts as enabled.
     */
    private static boolean enabled() {
        return server.pushEnabled.getOrDefault(GetSocial.userId, true);
    }

    public static void setOnNotificationReceivedListener(Callback<Notification> listener) {
        receivedListener = listener;
    }

    public static void setOnNotificationClickedListener(BiConsumer<Notification, NotificationContext> listener) {
        clickedListener = listener;
    }

    public static void setOnTokenReceivedListener(Callback<String> listener) {
        tokenListener = listener;
    }
}
