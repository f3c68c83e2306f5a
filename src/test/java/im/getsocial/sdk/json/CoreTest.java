package im.getsocial.sdk.json;

import static im.getsocial.sdk.json.GetSocialJson.callSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import backend.Backend;

import java.util.List;

import org.junit.Test;

public class CoreTest extends BridgeTestBase {
    @Test
    public void initMakesAnAnonymousUser() {
        assertEquals("true", callSync("GetSocial.isInitialized", null));
        assertHas(callSync("GetSocial.getCurrentUser", null), "'identities':{}", "'id':");
    }

    @Test
    public void callsBeforeInitFail() {
        async("GetSocial.resetUserWithoutInit", null);
        assertFails(1, "Communities.getTopic", "news");
        assertEquals("false", callSync("Analytics.trackCustomEvent", "{'eventName':'e'}"));
        assertNull(callSync("GetSocial.getCurrentUser", null));
    }

    @Test
    public void wrongAppIdLeavesTheSdkUninitialised() {
        async("GetSocial.resetUserWithoutInit", null);
        callSync("GetSocial.init", "other-app");
        assertEquals("false", callSync("GetSocial.isInitialized", null));
    }

    @Test
    public void languageIsAnIsoCode() {
        assertEquals("true", callSync("GetSocial.setLanguage", "de"));
        assertEquals("false", callSync("GetSocial.setLanguage", "xx"));
        assertEquals("de", callSync("GetSocial.getLanguage", null));
        callSync("GetSocial.setLanguage", "en");
    }

    @Test
    public void seededDeviceIsATestDevice() {
        assertEquals("79cd1aef-a9c4-390e-ba9d-0f98f59b4ef9", callSync("GetSocial.getDeviceId", null));
        assertEquals("true", callSync("GetSocial.isTestDevice", null));
    }

    @Test
    public void updateDetailsChangesTheServersRecord() {
        assertNull(async("CurrentUser.updateDetails", "{'displayName':'Zed','publicProperties':{'k':'v'}}"));
        assertHas(callSync("GetSocial.getCurrentUser", null), "'displayName':'Zed'", "'publicProperties':{'k':'v'}");
    }

    @Test
    public void identitiesAreAddedRemovedOrInConflict() {
        assertNull(async("CurrentUser.addIdentity", "{'providerId':'email','providerUserId':'me@example.com'}"));
        assertNull(async("CurrentUser.addIdentity", "{'providerId':'game','providerUserId':'g1'}"));
        assertHas(async("CurrentUser.addIdentity", "{'providerId':'email','providerUserId':'ann@example.com'}"), "'id':'ann'");
        assertNull(async("CurrentUser.removeIdentity", "email"));
        assertFails(3, "CurrentUser.removeIdentity", "email");
        assertHas(callSync("GetSocial.getCurrentUser", null), "'identities':{'game':'g1'}");
    }

    @Test
    public void switchAndResetChangeTheUser() {
        assertNull(async("GetSocial.switchUser", "{'providerId':'email','providerUserId':'eve@example.com'}"));
        assertEquals("true", callSync("CurrentUser.isBanned", null));
        assertHas(callSync("CurrentUser.getBanInfo", null), "'reason':'Spam'");
        assertFails(2, "GetSocial.switchUser", "{'providerId':'email','providerUserId':'nobody'}");
        assertNull(async("GetSocial.resetUser", null));
        assertEquals("false", callSync("CurrentUser.isBanned", null));
    }

    @Test
    public void initWithIdentityLogsInAndCallsListeners() {
        List<String> initialized = listen("GetSocial.addOnInitializedListener");
        List<String> users = listen("GetSocial.addOnCurrentUserChangedListener");
        assertNull(async("GetSocial.initWithIdentity", "{'providerId':'email','providerUserId':'bob@example.com'}"));
        assertEquals(1, initialized.size());
        assertHas(users.get(0), "'id':'bob'");
        callSync("GetSocial.removeOnCurrentUserChangedListener", GetSocialJson.registerListener("GetSocial.addOnCurrentUserChangedListener", users::add));
        async("GetSocial.resetUser", null);
        assertEquals(2, users.size());
    }

    @Test
    public void actionsAddFriendsAndClaimPromoCodes() {
        callSync("GetSocial.handleAction", "{'type':'add_friend','data':{'$user_id':'ann'}}");
        assertEquals("true", async("Communities.isFriend", "{'id':'ann'}"));
        async("PromoCodes.create", "{'code':'GIFT'}");
        callSync("GetSocial.handleAction", "{'type':'claim_promo_code','data':{'$promo_code':'GIFT'}}");
        assertHas(async("PromoCodes.get", "GIFT"), "'claimCount':1");
    }

    @Test
    public void analyticsEventsAreRecorded() {
        assertEquals("true", callSync("Analytics.trackPurchase", "{'productId':'p','price':1.5}"));
        assertEquals("true", callSync("Analytics.trackCustomEvent", "{'eventName':'e','eventData':{'k':'v'}}"));
        assertEquals(2, Backend.server.events.size());
    }
}
