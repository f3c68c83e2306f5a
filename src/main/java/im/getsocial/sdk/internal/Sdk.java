/*
 * Runs SDK operations synchronously and reports each outcome through exactly one callback. Helpers
 * throw GetSocialError for missing values and failed checks, and look users up in the server's
 * user map.
 */
package im.getsocial.sdk.internal;

import static backend.Backend.server;

import im.getsocial.sdk.*;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.internal.core.errors.ErrorConverter;

import java.util.concurrent.Callable;

/** Each call fails with code 1 before init; what it throws goes to its failure callback. */
public final class Sdk {
    public static <T> void call(Callable<T> call, Callback<T> success, FailureCallback failure) {
        call(GetSocial.isInitialized(), call, success, failure);
    }

    public static void run(Runnable action, CompletionCallback success, FailureCallback failure) {
        // Adapts a Runnable to call by returning null and ignoring that result.
        call(() -> {
            action.run();
            return null;
        }, result -> success.onSuccess(), failure);
    }

    public static <T> void call(boolean ready, Callable<T> call, Callback<T> success, FailureCallback failure) {
        T result;
        try {
            if (!ready) {
                throw new GetSocialError(GetSocialError.NOT_INITIALIZED, "SDK is not initialized");
            }
            result = call.call();
        } catch (Exception exception) {
            // Every exception, whether from the readiness check or the callable, is converted
            // before it reaches the failure callback.
            failure.onFailure(ErrorConverter.toGetSocialError(exception));
            return;
        }
        // Success runs outside the try, so an exception thrown by the success callback reaches the
        // caller and not the failure callback.
        success.onSuccess(result);
    }

    public static <T> T found(T value, String what) {
        if (value == null) {
            throw new GetSocialError(GetSocialError.NOT_FOUND, what + " not found");
        }
        return value;
    }

    public static void check(boolean valid, String message) {
        if (!valid) {
            throw new GetSocialError(GetSocialError.ILLEGAL_ARGUMENT, message);
        }
    }

    public static User user(String id, String providerId) {
        if (providerId == null) {
            // Without a provider, id is the internal user id.
            return server.users.get(id);
        }
        // With a provider, scans all users and returns the first whose identity for that provider
        // equals id, or null if none does.
        for (User user : server.users.values()) {
            if (id.equals(user.identities.get(providerId))) {
                return user;
            }
        }
        return null;
    }
}
