// Stand-in for the SDK's server (and the push service's tokens): keeps in memory what the back end
// would, starting from the seed named by -Dbackend.seed (default stubs/backend.json). The SDK reads
// and changes these data where the real one would send a request; the rules live in the SDK.
package backend;

import im.getsocial.sdk.communities.*;
import im.getsocial.sdk.invites.*;
import im.getsocial.sdk.json.serializer.*;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.promocodes.PromoCode;

import java.nio.file.*;
import java.util.*;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class Backend {
    public static Backend server = load();

    @Key("appId") public String appId;
    @Key("topics") public Map<String, Topic> topics;
    @Key("announcements") public List<Activity> announcements;
    @Key("inviteChannels") public List<InviteChannel> inviteChannels;
    @Key("testDevices") public List<String> testDevices;
    @Key("users") public Map<String, User> users;
    @Key("bans") public Map<String, BanInfo> bans;

    public final Map<String, Activity> activities = new LinkedHashMap<>();
    public final Map<String, Map<String, Set<String>>> reactions = new HashMap<>();
    public final Map<String, Map<String, Set<String>>> votes = new HashMap<>();
    public final Map<String, Set<String>> bookmarks = new HashMap<>();
    public final Map<String, Set<String>> friends = new HashMap<>();
    /** "TYPE:id" of a topic, group, user or activity: its followers' ids. */
    public final Map<String, Set<String>> followers = new HashMap<>();
    public final List<Object[]> reports = new ArrayList<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Map<String, GroupMember>> members = new HashMap<>();
    public final Map<String, List<ChatMessage>> chats = new LinkedHashMap<>();
    public final Map<String, ReferralData> links = new HashMap<>();
    public final Map<String, List<ReferralUser>> referred = new HashMap<>();
    public final Map<String, List<ReferralUser>> referrers = new HashMap<>();
    public final Map<String, List<Invite>> sentInvites = new HashMap<>();
    public final Map<String, PromoCode> promoCodes = new HashMap<>();
    public final Map<String, List<Notification>> notifications = new HashMap<>();
    public final Map<String, String> pushTokens = new HashMap<>();
    public final Map<String, Boolean> pushEnabled = new HashMap<>();
    public final List<Object> events = new ArrayList<>();
    private int lastId;

    @SneakyThrows
    public static Backend load() {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/backend.json"))));
        return Getson.fromJson(new JSONObject(seed), Backend.class);
    }

    public String newId() {
        return String.valueOf(++lastId);
    }

    public String newPushToken() {
        return "push-token-" + newId();
    }
}
