/*
 * JSON-mapped chat reference holding a chat id and a user id.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class ChatId {
    @Key("id") public String id;
    @Key("userId") public UserId userId;
}
