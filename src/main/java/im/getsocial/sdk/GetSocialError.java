/*
 * Runtime exception that carries an integer error code and a message, both public fields annotated
 * with Key names; the constants are the defined codes.
 */
package im.getsocial.sdk;

import im.getsocial.sdk.json.serializer.Key;

public class GetSocialError extends RuntimeException {
    public static final int UNKNOWN = 0;
    public static final int NOT_INITIALIZED = 1;
    public static final int NOT_FOUND = 2;
    public static final int ILLEGAL_ARGUMENT = 3;

    @Key("errorCode") public final int errorCode;
    @Key("message") public final String message;

    public GetSocialError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }
}
