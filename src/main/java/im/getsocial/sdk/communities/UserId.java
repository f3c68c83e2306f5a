/*
 * JSON-mapped user id together with the provider it belongs to.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class UserId {
    @Key("id") public String id;
    @Key("providerId") public String providerId;
}
