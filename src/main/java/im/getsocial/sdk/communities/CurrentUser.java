/*
 * Local view of the signed-in user, filled by copying the server's user record and its ban state.
 * Each change method edits the server record inside Sdk.run or Sdk.call and then reloads. The
 * fields therefore change only when load runs again.
 */
package im.getsocial.sdk.communities;

import static backend.Backend.server;

import im.getsocial.sdk.*;
import im.getsocial.sdk.internal.Sdk;
import im.getsocial.sdk.json.serializer.*;

import java.util.*;

import org.json.JSONObject;

public class CurrentUser extends User {
    @Key("banInfo") public BanInfo banInfo;

    public CurrentUser(String id) {
        this.id = id;
        // Loads at once, so the id must already exist in server.users.
        load();
    }

    private void load() {
        User record = server.users.get(id);
        displayName = record.displayName;
        avatarUrl = record.avatarUrl;
        // Copies the maps, so later changes to the server record stay invisible here until the
        // next load.
        publicProperties = new HashMap<>(record.publicProperties);
        identities = new HashMap<>(record.identities);
        BanInfo ban = server.bans.get(id);
        // An expired ban is dropped, and a ban with no expiry is kept.
        banInfo = ban == null || ban.expiration != null && ban.expiration.before(new Date()) ? null : ban;
    }

    public BanInfo getBanInfo() {
        return banInfo;
    }

    public boolean isBanned() {
        return banInfo != null;
    }

    public void updateDetails(UserUpdate update, CompletionCallback success, FailureCallback failure) {
        Sdk.run(() -> {
            User record = server.users.get(id);
            if (update.displayName != null) {
                record.displayName = update.displayName;
            }
            if (update.avatarUrl != null) {
                record.avatarUrl = update.avatarUrl;
            }
            if (update.publicProperties != null) {
                // Properties are merged with putAll, so this method adds or overwrites keys but
                // never removes one.
                record.publicProperties.putAll(update.publicProperties);
            }
            load();
        }, success, failure);
    }

    public void addIdentity(Identity identity, CompletionCallback success, Callback<ConflictUser> conflict, FailureCallback failure) {
        Sdk.call(() -> {
            User other = Sdk.user(identity.providerUserId, identity.providerId);
            // A conflict arises only when a different user already holds this provider id;
            // re-adding the user's own identity falls through.
            if (other != null && !other.id.equals(id)) {
                // The other user is copied through JSON into a ConflictUser, and nothing is
                // stored.
                return Getson.fromJson((JSONObject) Getson.toJson(other), ConflictUser.class);
            }
            // Replaces any earlier identity from the same provider.
            server.users.get(id).identities.put(identity.providerId, identity.providerUserId);
            load();
            // A null result tells the callback below that no conflict happened.
            return null;
        }, conflictUser -> {
            if (conflictUser == null) {
                success.onSuccess();
            } else {
                conflict.onSuccess(conflictUser);
            }
        }, failure);
    }

    public void removeIdentity(String providerId, CompletionCallback success, FailureCallback failure) {
        Sdk.run(() -> {
            Sdk.check(server.users.get(id).identities.remove(providerId) != null, "No identity of " + providerId);
            load();
        }, success, failure);
    }

    public void refresh(CompletionCallback success, FailureCallback failure) {
        Sdk.run(this::load, success, failure);
    }
}
