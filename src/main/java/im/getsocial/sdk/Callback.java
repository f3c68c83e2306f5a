/*
 * Success callback that receives one typed result value.
 */
package im.getsocial.sdk;

public interface Callback<T> {
    void onSuccess(T result);
}
