package im.getsocial.sdk.json;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import backend.Backend;

import im.getsocial.sdk.internal.graphics.BitmapEncoder;

import java.util.List;

import org.junit.Test;

public class InvitesTest extends BridgeTestBase {
    static final String IMAGE = Base64.encodeToString(BitmapEncoder.toBytes(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), Base64.NO_WRAP);

    @Test
    public void channelsAreTheSeeds() {
        assertHas(async("Invites.getAvailableChannels", null), "{'id':'email','name':'Email'}");
    }

    @Test
    public void createAnswersTheInviteInTheLanguage() {
        GetSocialJson.callSync("GetSocial.setLanguage", "de");
        String invite = async("Invites.create", "{'subject':{'localizations':{'en':'Hi','de':'Hallo'}},'text':{'localizations':{'fr':'Salut'}},'linkParams':{'$image':'" + IMAGE + "'}}");
        GetSocialJson.callSync("GetSocial.setLanguage", "en");
        assertHas(invite, "'subject':'Hallo'", "'text':'Salut'", "'referralUrl':'https:\\/\\/invite.example\\/2'", "'$image':'iVBOR");
    }

    @Test
    public void openedLinkGivesItsReferralDataOnStart() {
        List<String> referrals = listen("Invites.setOnReferralDataReceivedListener");
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(async("Invites.createLink", "{'campaign':'winter','$image64':'" + IMAGE + "'}"))));
        assertHas(referrals.get(0), "'token':'2','referrerUserId':'1'", "'campaign':'winter'", "'$image':'iVBOR");
    }

    @Test
    public void sendIsRecordedForKnownChannels() {
        assertNull(async("Invites.send", "{'channelId':'sms','content':{}}"));
        assertEquals(1, Backend.server.sentInvites.get("sms").size());
        assertFails(3, "Invites.send", "{'channelId':'fax','content':{}}");
    }

    @Test
    public void referralsAreListedByEvent() {
        assertNull(async("Invites.setReferrer", "{'userId':{'id':'ann'},'eventName':'install','customData':{'k':'v'}}"));
        assertHas(async("Invites.getReferrerUsers", "{'query':{'eventName':'install'}}"), "'id':'ann'", "'eventData':{'k':'v'}");
        switchTo("ann");
        assertHas(async("Invites.getReferredUsers", "{'query':{}}"), "'user':{'id':'1'");
        assertHas(async("Invites.getReferredUsers", "{'query':{'eventName':'other'}}"), "'entries':[]");
    }

    @Test
    public void promoCodesAreClaimedWithinTheirLimits() {
        assertHas(async("PromoCodes.create", "{'maxClaimCount':1}"), "'code':'PROMO2'", "'creator':{'id':'1'");
        assertHas(async("PromoCodes.claim", "PROMO2"), "'claimCount':1");
        assertFails(3, "PromoCodes.claim", "PROMO2");
        async("PromoCodes.create", "{'code':'OLD','endDate':1000}");
        assertFails(3, "PromoCodes.claim", "OLD");
        async("PromoCodes.create", "{'code':'SOON','startDate':9000000000}");
        assertFails(3, "PromoCodes.claim", "SOON");
        assertFails(2, "PromoCodes.get", "NONE");
    }
}
