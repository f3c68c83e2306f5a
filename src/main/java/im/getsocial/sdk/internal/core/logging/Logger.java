/*
 * Thin wrapper over Android's Log under one tag. The constructor is package-private, so instances
 * come from LoggerFactory.
 */
package im.getsocial.sdk.internal.core.logging;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void error(Throwable throwable) {
        // Logs the message together with the stack trace.
        Log.e(tag, throwable.getMessage(), throwable);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
