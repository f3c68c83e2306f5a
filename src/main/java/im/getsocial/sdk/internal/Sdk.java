package im.getsocial.sdk.internal;

import static backend.Backend.server;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.internal.core.errors.ErrorConverter;

import java.util.concurrent.Callable;

/**
 * What the SDK's calls share: each fails with code 1 before init, and what it throws goes to its
 * failure callback.
 */
public final class Sdk {
    public static <T> void call(final Callable<T> call, final Callback<T> success, final FailureCallback failure) {
        call(GetSocial.isInitialized(), call, success, failure);
    }

    public static void run(final Runnable action, final CompletionCallback success, final FailureCallback failure) {
        call(() -> {
            action.run();
            return null;
        }, result -> success.onSuccess(), failure);
    }

    /** Runs the call when ready, else fails with code 1. */
    public static <T> void call(final boolean ready, final Callable<T> call, final Callback<T> success, final FailureCallback failure) {
        final T result;
        try {
            if (!ready) {
                throw new GetSocialError(GetSocialError.NOT_INITIALIZED, "SDK is not initialized");
            }
            result = call.call();
        } catch (final Exception exception) {
            failure.onFailure(ErrorConverter.toGetSocialError(exception));
            return;
        }
        success.onSuccess(result);
    }

    public static <T> T found(final T value, final String what) {
        if (value == null) {
            throw new GetSocialError(GetSocialError.NOT_FOUND, what + " not found");
        }
        return value;
    }

    public static void check(final boolean valid, final String message) {
        if (!valid) {
            throw new GetSocialError(GetSocialError.ILLEGAL_ARGUMENT, message);
        }
    }

    /** The user with that id, or with that user id at the provider when one is given; null if none. */
    public static User user(final String id, final String providerId) {
        if (providerId == null) {
            return server.users.get(id);
        }
        for (final User user : server.users.values()) {
            if (id.equals(user.identities.get(providerId))) {
                return user;
            }
        }
        return null;
    }
}
