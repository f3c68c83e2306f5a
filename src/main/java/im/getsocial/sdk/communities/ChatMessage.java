/*
 * JSON-mapped chat message with its author, content and sending time.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Date;

public class ChatMessage {
    @Key("id") public String id;
    @Key("author") public User author;
    @Key("content") public ChatMessageContent content;
    @Key("sentAt") public Date sentAt;
}
