/*
 * Creates a new Logger on every call, even for the same tag.
 */
package im.getsocial.sdk.internal.core.logging;

public final class LoggerFactory {
    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
