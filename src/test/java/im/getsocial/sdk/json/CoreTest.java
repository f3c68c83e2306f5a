/*
 * Checks the JSON layer itself, with toJson, toSortedJson and parse, and then the GetSocial,
 * CurrentUser, action and Analytics calls. Each test runs as user 1 on a fresh seeded server, like
 * the other bridge tests. Some results are read straight from Backend.server instead of through
 * the bridge.
 */
package im.getsocial.sdk.json;

import static im.getsocial.sdk.json.GetSocialJson.callSync;
import static org.junit.Assert.*;

import backend.Backend;

import im.getsocial.sdk.communities.*;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.*;

import org.junit.Test;

public class CoreTest extends BridgeTestBase {
    @Test
    public void toJsonKeepsNestingAndSortedJsonSortsKeys() {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("b", List.of(1, "x\"", Map.of()));
        value.put("a", Map.of("z\n", "\\"));
        // toJson keeps insertion order, b before a, and escapes quotes, newlines and backslashes;
        // toSortedJson orders keys alphabetically at every level.
        assertEquals("{\"b\":[1,\"x\\\"\",{}],\"a\":{\"z\\n\":\"\\\\\"}}", GetSocialJson.toJson(value));
        assertEquals("{\"a\":{\"z\\n\":\"\\\\\"},\"b\":[1,\"x\\\"\",{}]}", GetSocialJson.toSortedJson(value));
    }

    @Test
    public void parseReadsListsEnumsAndDates() {
        // parse takes ' in place of " just like the call bodies do.
        AddGroupMembersQuery query = GetSocialJson.parse("{'userIdList':{'ids':['a','b']},'role':2,'status':'MEMBER'}", AddGroupMembersQuery.class);
        assertEquals(List.of("a", "b"), query.userIdList.ids);
        // Enums are read by number: role 2 becomes ADMIN.
        assertEquals(Role.ADMIN, query.role);
        // The name MEMBER given as a string is not read as an enum, so status stays null.
        assertNull(query.status);
        // Dates are numbers of seconds: 1500 becomes 1,500,000 milliseconds.
        assertEquals(1500000L, GetSocialJson.parse("{'startDate':1500}", PromoCodeContent.class).startDate.getTime());
    }

    @Test
    public void unknownCallsAnswerNullOrFail() {
        // An unknown method answers null when called in sync and fails with code 0 when called in
        // async; an unknown listener gives null instead of an id.
        assertNull(callSync("No.such", "{}"));
        assertFails(0, "No.such", "{}");
        assertNull(GetSocialJson.registerListener("No.such", result -> { }));
    }

    @Test
    public void initNeedsTheSeedsAppIdAndCallsBeforeItFail() {
        // The init in start already made user 1 current.
        assertHas(callSync("GetSocial.getCurrentUser", null), "'id':'1'");
        async("GetSocial.resetUserWithoutInit", null);
        // other-app does not match the seed's appId, so init leaves the SDK uninitialised.
        callSync("GetSocial.init", "other-app");
        assertEquals("false", callSync("GetSocial.isInitialized", null));
        // Until init succeeds, async calls fail with code 1, and sync calls answer false or null.
        assertFails(1, "Communities.getTopic", "news");
        assertEquals("false", callSync("Analytics.trackCustomEvent", "{'eventName':'e'}"));
        assertNull(callSync("GetSocial.getCurrentUser", null));
    }

    @Test
    public void languageIsAnIsoCode() {
        // Only ISO codes are accepted; xx is refused, and the language stays de.
        assertEquals("true", callSync("GetSocial.setLanguage", "de"));
        assertEquals("false", callSync("GetSocial.setLanguage", "xx"));
        assertEquals("de", callSync("GetSocial.getLanguage", null));
        // Sets en back so that a later test does not begin in de.
        callSync("GetSocial.setLanguage", "en");
    }

    @Test
    public void seededDeviceIsATestDevice() {
        // The device id is the same on every run, and isTestDevice answers true for it.
        assertEquals("79cd1aef-a9c4-390e-ba9d-0f98f59b4ef9", callSync("GetSocial.getDeviceId", null));
        assertEquals("true", callSync("GetSocial.isTestDevice", null));
    }

    @Test
    public void updateDetailsChangesTheServersRecord() {
        // updateDetails changes the server's user record, and getCurrentUser reflects the change.
        async("CurrentUser.updateDetails", "{'displayName':'Zed','publicProperties':{'k':'v'}}");
        assertHas(callSync("GetSocial.getCurrentUser", null), "'displayName':'Zed'", "'publicProperties':{'k':'v'}");
    }

    @Test
    public void identitiesAreAddedRemovedOrInConflict() {
        async("CurrentUser.addIdentity", "{'providerId':'game','providerUserId':'g1'}");
        // Identities are answered as a map from provider to provider user id.
        assertHas(callSync("GetSocial.getCurrentUser", null), "'identities':{'game':'g1'}");
        // An identity that ann already owns is a conflict: the answer is ann's user, not a
        // failure.
        assertAnswer("CurrentUser.addIdentity", "{'providerId':'email','providerUserId':'ann@example.com'}", "'id':'ann'");
        async("CurrentUser.removeIdentity", "game");
        // Removing an identity the user no longer has fails with code 3.
        assertFails(3, "CurrentUser.removeIdentity", "game");
    }

    @Test
    public void switchAndResetChangeTheUser() {
        switchTo("eve");
        // The seed bans eve, and getBanInfo gives its reason.
        assertEquals("true", callSync("CurrentUser.isBanned", null));
        assertHas(callSync("CurrentUser.getBanInfo", null), "'reason':'Spam'");
        // Switching to an identity that no user has fails with not-found code 2.
        assertFails(2, "GetSocial.switchUser", "{'providerId':'email','providerUserId':'nobody'}");
        // resetUser answers null, and the user that replaces eve is not banned.
        assertNull(async("GetSocial.resetUser", null));
        assertEquals("false", callSync("CurrentUser.isBanned", null));
    }

    @Test
    public void initWithIdentityLogsInAndCallsListeners() {
        List<String> initialized = listen("GetSocial.addOnInitializedListener");
        List<String> users = listen("GetSocial.addOnCurrentUserChangedListener");
        async("GetSocial.initWithIdentity", "{'providerId':'email','providerUserId':'bob@example.com'}");
        // One init event fires, and the user-changed listener gets bob first.
        assertEquals(1, initialized.size());
        assertHas(users.get(0), "'id':'bob'");
        // registerListener returns the id that the remove call takes. This second listener is
        // removed at once, so after the reset only the first listener adds, giving 2 events.
        callSync("GetSocial.removeOnCurrentUserChangedListener", GetSocialJson.registerListener("GetSocial.addOnCurrentUserChangedListener", users::add));
        async("GetSocial.resetUser", null);
        assertEquals(2, users.size());
    }

    @Test
    public void actionsAddFriendsAndClaimPromoCodes() {
        // The add_friend action befriends the user named by $user_id.
        callSync("GetSocial.handleAction", "{'type':'add_friend','data':{'$user_id':'ann'}}");
        assertEquals("true", async("Communities.isFriend", "{'id':'ann'}"));
        async("PromoCodes.create", "{'code':'GIFT'}");
        // The claim_promo_code action claims the code named by $promo_code, raising claimCount to
        // 1.
        callSync("GetSocial.handleAction", "{'type':'claim_promo_code','data':{'$promo_code':'GIFT'}}");
        assertAnswer("PromoCodes.get", "GIFT", "'claimCount':1");
    }

    @Test
    public void analyticsEventsAreRecorded() {
        assertEquals("true", callSync("Analytics.trackPurchase", "{'productId':'p','price':1.5}"));
        assertEquals("true", callSync("Analytics.trackCustomEvent", "{'eventName':'e','eventData':{'k':'v'}}"));
        // Each tracked event lands in the server's events list.
        assertEquals(2, Backend.server.events.size());
    }
}
