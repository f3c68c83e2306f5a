/*
 * Before each test, start clears the user, swaps in a freshly loaded Backend so its id counter
 * restarts, and inits with the seed's app id. The helpers drive GetSocialJson as a game would and
 * check answers by substring, so tests name only the fields they care about.
 */
package im.getsocial.sdk.json;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;

import com.unity3d.player.UnityPlayer;

import java.util.*;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls the bridge as Unity does, on a fresh server that numbers new things from 1: init makes user 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    @Before
    public void start() {
        // Clears any user left by the previous test before the shared server is replaced.
        async("GetSocial.resetUserWithoutInit", null);
        Backend.server = Backend.load();
        // demo-app must equal the seed's appId; CoreTest shows that any other id leaves the SDK
        // uninitialised.
        GetSocialJson.callSync("GetSocial.init", "demo-app");
    }

    static String async(String method, String body) {
        // An array lets the lambdas write the answer; if neither callback has run by the time
        // async returns, it returns no answer, so this helper relies on calls answering at once.
        String[] answer = {"no answer"};
        GetSocialJson.callAsync(method, body, result -> answer[0] = result, error -> answer[0] = "failed " + error);
        return answer[0];
    }

    static void switchTo(String name) {
        async("GetSocial.switchUser", "{'providerId':'email','providerUserId':'" + name + "@example.com'}");
    }

    static void open(Intent intent) {
        // A new Activity carries the intent that the start event reads, as when the game comes to
        // the front.
        UnityPlayer.currentActivity = new Activity();
        UnityPlayer.currentActivity.setIntent(intent);
        GetSocialJson.callSync("GetSocial.handleOnStartUnityEvent", null);
    }

    static List<String> listen(String listener) {
        List<String> events = new ArrayList<>();
        GetSocialJson.registerListener(listener, events::add);
        return events;
    }

    /** Each part, with ' for ", is in the answer. */
    static void assertHas(String answer, String... parts) {
        for (String part : parts) {
            // The answer is the failure message, so the whole reply is shown; a null answer fails
            // too.
            assertTrue(answer, answer != null && answer.contains(part.replace('\'', '"')));
        }
    }

    static void assertAnswer(String method, String body, String... parts) {
        assertHas(async(method, body), parts);
    }

    static void assertFails(int errorCode, String method, String body) {
        // The comma after the code keeps code 2 from also matching 20 or 21.
        assertAnswer(method, body, "failed {'errorCode':" + errorCode + ",");
    }
}
