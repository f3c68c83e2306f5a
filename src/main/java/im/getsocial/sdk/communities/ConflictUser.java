/*
 * User type that CurrentUser.addIdentity returns for the account that already owns an identity.
 */
package im.getsocial.sdk.communities;

public class ConflictUser extends User {
}
