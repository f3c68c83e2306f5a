/*
 * Failure callback that receives the GetSocialError for an operation.
 */
package im.getsocial.sdk;

public interface FailureCallback {
    void onFailure(GetSocialError error);
}
