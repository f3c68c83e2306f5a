/*
 * Dispatches the launch intent of Unity's current activity. A view intent with a URI delivers the
 * link stored under its last path segment. Otherwise a notification id extra reports each of the
 * current user's notifications with that id as clicked, together with the action extra.
 */
package im.getsocial.sdk;

import static backend.Backend.server;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.notifications.*;

public final class UnityEvents {
    public static void handleOnStart() {
        Intent intent = UnityPlayer.currentActivity.getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            if (Invites.referralDataListener != null) {
                // The listener receives null when no link is stored under that segment.
                Invites.referralDataListener.onSuccess(server.links.get(intent.getData().getLastPathSegment()));
            }
        } else if (intent.hasExtra(Notifications.EXTRA_NOTIFICATION_ID) && Notifications.clickedListener != null) {
            NotificationContext context = new NotificationContext();
            context.action = intent.getStringExtra(Notifications.EXTRA_NOTIFICATION_ACTION);
            Notifications.notifications(GetSocial.userId).stream().filter(notification -> notification.id.equals(intent.getStringExtra(Notifications.EXTRA_NOTIFICATION_ID)))
                    .forEach(notification -> Notifications.clickedListener.accept(notification, context));
        }
    }
}
