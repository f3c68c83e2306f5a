package im.getsocial.sdk.json;

import static org.junit.Assert.*;

import android.content.Intent;

import im.getsocial.sdk.Notifications;

import java.util.List;

import org.junit.Test;

public class NotificationsTest extends BridgeTestBase {
    static String send(String ids) {
        return async("Notifications.send", "{'target':{'userIdList':{'ids':" + ids + "}},'content':{'title':'T','action':{'type':'open'},'badge':{'increase':0,'value':5}}}");
    }

    @Test
    public void sentNotificationsAreListedCountedAndMarked() {
        assertNull(send("['1','ann']"));
        assertHas(async("Notifications.get", "{'query':{'statuses':['unread']}}"), "'title':'T','action':{'type':'open'},'badge':{'increase':0,'value':5},'status':'unread'");
        async("Notifications.setStatus", "{'notificationIds':['2'],'status':'read'}");
        assertEquals("0", async("Notifications.count", "{'statuses':['unread']}"));
        assertEquals("1", async("Notifications.count", "{}"));
        assertFails(2, "Notifications.send", "{'target':{'userIdList':{'ids':['nobody']}},'content':{}}");
    }

    @Test
    public void registeredDeviceReceivesPushesWhileEnabled() {
        List<String> tokens = listen("Notifications.setOnTokenReceivedListener");
        List<String> received = listen("Notifications.setOnNotificationReceivedListener");
        GetSocialJson.callSync("Notifications.registerDevice", null);
        assertEquals("push-token-2", tokens.get(0));
        send("['1']");
        assertEquals("true", async("Notifications.areEnabled", null));
        async("Notifications.setEnabled", "false");
        assertEquals("false", async("Notifications.areEnabled", null));
        send("['1']");
        assertEquals(1, received.size());
        assertHas(received.get(0), "'id':'3','title':'T'");
    }

    @Test
    public void tappedNotificationReachesTheClickedListenerOnStart() {
        List<String> clicks = listen("Notifications.setOnNotificationClickedListener");
        send("['1']");
        open(new Intent().putExtra(Notifications.EXTRA_NOTIFICATION_ID, "2").putExtra(Notifications.EXTRA_NOTIFICATION_ACTION, "consume"));
        assertHas(clicks.get(0), "{'notification':{'id':'2','title':'T'", "'context':{'action':'consume'}}");
    }
}
