/*
 * Holds the SDK's global session state: app id, initialized flag, language and current user id,
 * plus the listener registries. init(String) checks the app id against Backend.server and creates
 * an anonymous user if no user is set yet. The identity overload finds or creates the user for
 * that identity. Both paths go through initialized(), which runs the initialize listeners and then
 * notifies the user-change listeners. switchUser, resetUser and reset later change userId, which
 * the other SDK classes read directly or through me().
 */
package im.getsocial.sdk;

import static backend.Backend.server;

import android.os.Build;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.*;
import im.getsocial.sdk.internal.Sdk;
import im.getsocial.sdk.internal.core.logging.*;

import java.util.*;

public final class GetSocial {
    private static final Logger logger = LoggerFactory.getLogger("GetSocial");
    /**
     * Run on every successful initialization, not just the first one, and never removed.
     */
    private static final List<Runnable> initializeListeners = new ArrayList<>();
    /**
     * Keyed by the id string returned at registration, so removing a listener needs that id;
     * LinkedHashMap calls them in registration order.
     */
    private static final Map<String, Callback<CurrentUser>> userChangedListeners = new LinkedHashMap<>();
    /**
     * Incremented before use, so the first id handed out is "1".
     */
    private static int lastListenerId;
    private static String appId;
    private static boolean initialized;
    private static String language = "en";
    /**
     * Package-visible so the other SDK classes read the current user id directly; it stays null
     * until an init sets it.
     */
    static String userId;

    public static void init(String appId) {
        // Calls equals on server.appId, so a null argument compares unequal and is logged and
        // rejected.
        if (!server.appId.equals(appId)) {
            logger.error("Wrong app id: " + appId);
            return;
        }
        GetSocial.appId = appId;
        // An existing userId is kept, so calling init again does not replace the current user.
        if (userId == null) {
            userId = newUser(null).id;
        }
        initialized();
    }

    public static void init(Identity identity, CompletionCallback success, FailureCallback failure) {
        // The condition passed first is whether init(String) has stored an app id. The identity is
        // looked up by provider id and provider user id, and a new user holding that identity is
        // created when none is found.
        Sdk.call(appId != null, () -> {
            User user = Sdk.user(identity.providerUserId, identity.providerId);
            userId = (user == null ? newUser(identity) : user).id;
            initialized();
            return null;
        }, result -> success.onSuccess(), failure);
    }

    private static void initialized() {
        // The flag is set before the listeners run, so they see isInitialized() as true.
        initialized = true;
        initializeListeners.forEach(Runnable::run);
        userChanged();
    }

    private static User newUser(Identity identity) {
        User user = new User();
        user.id = server.newId();
        if (identity != null) {
            user.identities.put(identity.providerId, identity.providerUserId);
        }
        server.users.put(user.id, user);
        return user;
    }

    private static void userChanged() {
        // getCurrentUser returns null when not initialized, so listeners notified in that state
        // receive null.
        CurrentUser user = getCurrentUser();
        userChangedListeners.values().forEach(listener -> listener.onSuccess(user));
    }

    static User me() {
        return server.users.get(userId);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static CurrentUser getCurrentUser() {
        // Builds a new CurrentUser wrapper from the stored id on every call.
        return initialized ? new CurrentUser(userId) : null;
    }

    public static void switchUser(Identity identity, CompletionCallback success, FailureCallback failure) {
        Sdk.run(() -> {
            userId = Sdk.found(Sdk.user(identity.providerUserId, identity.providerId), "User with that identity").id;
            userChanged();
        }, success, failure);
    }

    public static void resetUser(CompletionCallback success, FailureCallback failure) {
        Sdk.run(() -> {
            userId = newUser(null).id;
            userChanged();
        }, success, failure);
    }

    /**
     * Clears the user and the flag but keeps appId and all listeners, and notifies no one. A later
     * init(String) creates a new anonymous user because userId is null.
     */
    public static void reset(CompletionCallback success, FailureCallback failure) {
        Sdk.run(() -> {
            userId = null;
            initialized = false;
        }, success, failure);
    }

    /**
     * Dispatches action types to Communities and PromoCodes using parameters read from
     * action.data. Success results are ignored, failures are logged, and unknown types only log a
     * warning.
     */
    public static void handle(Action action) {
        FailureCallback log = logger::error;
        switch (action.type) {
            case "add_friend":
                Communities.addFriends(UserIdList.create(action.data.get("$user_id")), count -> { }, log);
                break;
            case "claim_promo_code":
                PromoCodes.claim(action.data.get("$promo_code"), promoCode -> { }, log);
                break;
            default:
                logger.warn("Action not handled: " + action.type);
        }
    }

    public static boolean setLanguage(String language) {
        // Accepts only codes listed by Locale.getISOLanguages(), such as "fr"; any other value
        // leaves the language unchanged and returns false.
        if (!Arrays.asList(Locale.getISOLanguages()).contains(language)) {
            return false;
        }
        GetSocial.language = language;
        return true;
    }

    public static String getLanguage() {
        return language;
    }

    public static void addOnInitializeListener(Runnable listener) {
        initializeListeners.add(listener);
    }

    public static String addOnCurrentUserChangedListener(Callback<CurrentUser> listener) {
        String id = String.valueOf(++lastListenerId);
        userChangedListeners.put(id, listener);
        return id;
    }

    public static void removeOnUserChangedListener(String id) {
        userChangedListeners.remove(id);
    }

    public static final class Device {
        public static String getIdentifier() {
            // Derives a name-based (version 3) UUID from the build fingerprint bytes, so the same
            // fingerprint always gives the same identifier.
            return UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString();
        }

        public static boolean isTestDevice() {
            // Returns false before initialization, even for a device on the test list.
            return initialized && server.testDevices.contains(getIdentifier());
        }
    }
}
