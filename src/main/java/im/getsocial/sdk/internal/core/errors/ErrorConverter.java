/*
 * Passes a GetSocialError through unchanged and wraps any other exception as UNKNOWN with its
 * message.
 */
package im.getsocial.sdk.internal.core.errors;

import im.getsocial.sdk.GetSocialError;

public final class ErrorConverter {
    public static GetSocialError toGetSocialError(Exception exception) {
        return exception instanceof GetSocialError ? (GetSocialError) exception : new GetSocialError(GetSocialError.UNKNOWN, exception.getMessage());
    }
}
