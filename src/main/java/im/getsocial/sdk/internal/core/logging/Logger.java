package im.getsocial.sdk.internal.core.logging;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(final String tag) {
        this.tag = tag;
    }

    public void error(final Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public void error(final String message) {
        Log.e(tag, message);
    }

    public void warn(final String message) {
        Log.w(tag, message);
    }

    public void debug(final String message) {
        Log.d(tag, message);
    }
}
