/*
 * Success callback for operations that return no result value.
 */
package im.getsocial.sdk;

public interface CompletionCallback {
    void onSuccess();
}
