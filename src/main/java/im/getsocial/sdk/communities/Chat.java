/*
 * JSON-mapped one-to-one chat: its id, the other member and the latest message.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class Chat {
    @Key("id") public String id;
    @Key("otherMember") public User otherMember;
    @Key("lastMessage") public ChatMessage lastMessage;
}
