/*
 * Checks the invite, referral, promo code and notification calls on the seeded server, always as
 * user 1. Links, invites, device tokens and notifications draw ids from one counter, so the first
 * one made in a test is 2 and the next is 3. Start intents go in through open, and listener events
 * are collected with listen.
 */
package im.getsocial.sdk.json;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import backend.Backend;

import im.getsocial.sdk.Notifications;

import java.util.List;

import org.junit.Test;

public class InvitesAndNotificationsTest extends BridgeTestBase {
    /**
     * Base64 image text sent as a link parameter; the tests only check that its start comes back.
     */
    static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    @Test
    public void createAnswersTheInviteInTheLanguage() {
        GetSocialJson.callSync("GetSocial.setLanguage", "de");
        // The subject has a de entry and uses it. The text has only a fr entry, so that entry is
        // used.
        String invite = async("Invites.create", "{'subject':{'localizations':{'en':'Hi','de':'Hallo'}},'text':{'localizations':{'fr':'Salut'}},'linkParams':{'$image':'" + IMAGE + "'}}");
        GetSocialJson.callSync("GetSocial.setLanguage", "en");
        // The referral url ends in the invite's id, 2, and the answer escapes / as \/.
        assertHas(invite, "'subject':'Hallo'", "'text':'Salut'", "'referralUrl':'https:\\/\\/invite.example\\/2'", "'$image':'iVBOR");
    }

    @Test
    public void openedLinkGivesItsReferralDataOnStart() {
        List<String> referrals = listen("Invites.setOnReferralDataReceivedListener");
        // createLink answers with a URL, which is opened as a VIEW intent; the start event then
        // delivers the link's referral data.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(async("Invites.createLink", "{'campaign':'winter','$image64':'" + IMAGE + "'}"))));
        // The token is link id 2 and the referrer is user 1; $image64 comes back under $image.
        assertHas(referrals.get(0), "'token':'2','referrerUserId':'1'", "'campaign':'winter'", "'$image':'iVBOR");
    }

    @Test
    public void sendIsRecordedForTheSeedsChannels() {
        // Invite channels come from the seed, and email is one of them.
        assertAnswer("Invites.getAvailableChannels", null, "{'id':'email','name':'Email'}");
        // send answers null on success and records the invite on the server under its channel id.
        assertNull(async("Invites.send", "{'channelId':'sms','content':{}}"));
        assertEquals(1, Backend.server.sentInvites.get("sms").size());
        // A channel that the seed does not list fails with code 3.
        assertFails(3, "Invites.send", "{'channelId':'fax','content':{}}");
    }

    @Test
    public void referralsAreListedByEvent() {
        // Records ann as user 1's referrer for the install event, with its custom data.
        async("Invites.setReferrer", "{'userId':{'id':'ann'},'eventName':'install','customData':{'k':'v'}}");
        assertAnswer("Invites.getReferrerUsers", "{'query':{'eventName':'install'}}", "'id':'ann'", "'eventData':{'k':'v'}");
        switchTo("ann");
        // From ann's side user 1 is a referred user. An empty query lists every event, and an
        // unknown event name lists none.
        assertAnswer("Invites.getReferredUsers", "{'query':{}}", "'user':{'id':'1'");
        assertAnswer("Invites.getReferredUsers", "{'query':{'eventName':'other'}}", "'entries':[]");
    }

    @Test
    public void promoCodesAreClaimedWithinTheirLimits() {
        // Without a code, the new code is PROMO plus the next id, so PROMO2; its creator is user
        // 1.
        assertAnswer("PromoCodes.create", "{'maxClaimCount':1}", "'code':'PROMO2'", "'creator':{'id':'1'");
        assertAnswer("PromoCodes.claim", "PROMO2", "'claimCount':1");
        // maxClaimCount 1 has been reached, so a second claim fails with code 3.
        assertFails(3, "PromoCodes.claim", "PROMO2");
        async("PromoCodes.create", "{'code':'OLD','endDate':1000}");
        // An endDate of 1000 seconds is long past, so claiming OLD fails with code 3 as well.
        assertFails(3, "PromoCodes.claim", "OLD");
        assertFails(2, "PromoCodes.get", "NONE");
    }

    static String send(String ids) {
        // Sends title T, an open action and a badge that sets 5 to the given ids; the answer is
        // null on success, or the failure text.
        return async("Notifications.send", "{'target':{'userIdList':{'ids':" + ids + "}},'content':{'title':'T','action':{'type':'open'},'badge':{'increase':0,'value':5}}}");
    }

    @Test
    public void sentNotificationsAreListedCountedAndMarked() {
        // User 1, listed first, gets notification 2.
        assertNull(send("['1','ann']"));
        // The listed notification keeps the sent content and starts unread.
        assertAnswer("Notifications.get", "{'query':{'statuses':['unread']}}", "'title':'T','action':{'type':'open'},'badge':{'increase':0,'value':5},'status':'unread'");
        async("Notifications.setStatus", "{'notificationIds':['2'],'status':'read'}");
        assertEquals("0", async("Notifications.count", "{'statuses':['unread']}"));
        // With no statuses given, the count covers all of user 1's notifications, which is 1.
        assertEquals("1", async("Notifications.count", "{}"));
        // One unknown recipient fails the whole send with not-found code 2.
        assertHas(send("['nobody']"), "failed {'errorCode':2,");
    }

    @Test
    public void registeredDeviceReceivesPushesWhileEnabled() {
        List<String> tokens = listen("Notifications.setOnTokenReceivedListener");
        List<String> received = listen("Notifications.setOnNotificationReceivedListener");
        GetSocialJson.callSync("Notifications.registerDevice", null);
        // The token takes id 2, so the first notification in this test is 3.
        assertEquals("push-token-2", tokens.get(0));
        send("['1']");
        assertEquals("true", async("Notifications.areEnabled", null));
        async("Notifications.setEnabled", "false");
        assertEquals("false", async("Notifications.areEnabled", null));
        // While pushes are disabled this send does not reach the received listener, which keeps
        // only the first event.
        send("['1']");
        assertEquals(1, received.size());
        assertHas(received.get(0), "'id':'3','title':'T'");
    }

    @Test
    public void tappedNotificationReachesTheClickedListenerOnStart() {
        List<String> clicks = listen("Notifications.setOnNotificationClickedListener");
        send("['1']");
        // A tap is an intent carrying the notification id and an action; the click listener gets
        // the stored notification plus a context holding that action.
        open(new Intent().putExtra(Notifications.EXTRA_NOTIFICATION_ID, "2").putExtra(Notifications.EXTRA_NOTIFICATION_ACTION, "consume"));
        assertHas(clicks.get(0), "{'notification':{'id':'2','title':'T'", "'context':{'action':'consume'}}");
    }
}
