/*
 * Each script line is a kind, a method and an optional body. sync prints the direct answer, async
 * prints whichever callback fires, and listen prints the listener id and later events. open sets a
 * new Activity's intent, either a URL as a VIEW intent or the word notification followed by an id
 * and an action as notification extras. Nothing is reset first, so the script runs on the server
 * as loaded at class start.
 */
package im.getsocial.sdk.json;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.Notifications;

import java.nio.file.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the Unity game: runs the script named by -Dcalls and prints each answer and listener event. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splits into at most three parts, so the body may itself contain spaces.
            String[] call = line.split(" ", 3);
            String body = call.length > 2 ? call[2] : null;
            System.out.println(line);
            // Lines whose first word is none of the four kinds are skipped without output.
            switch (call[0]) {
                case "sync":
                    System.out.println("  = " + GetSocialJson.callSync(call[1], body));
                    break;
                case "async":
                    GetSocialJson.callAsync(call[1], body, result -> System.out.println("  = " + result), error -> System.out.println("  failed " + error));
                    break;
                case "listen":
                    System.out.println("  = " + GetSocialJson.registerListener(call[1], event -> System.out.println("  " + call[1] + ": " + event)));
                    break;
                case "open":
                    // For open notification, the body holds the id and the action, split on the
                    // space between them.
                    String[] notification = call[1].equals("notification") ? body.split(" ") : null;
                    UnityPlayer.currentActivity = new Activity();
                    // Unlike BridgeTestBase.open, this only sets the intent; the script must call
                    // GetSocial.handleOnStartUnityEvent itself for the SDK to read it.
                    UnityPlayer.currentActivity.setIntent(notification == null ? new Intent(Intent.ACTION_VIEW, Uri.parse(call[1]))
                            : new Intent().putExtra(Notifications.EXTRA_NOTIFICATION_ID, notification[0]).putExtra(Notifications.EXTRA_NOTIFICATION_ACTION, notification[1]));
            }
        }
    }
}
