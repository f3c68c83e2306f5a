/*
 * JSON-mapped text body of a chat message.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class ChatMessageContent {
    @Key("text") public String text;
}
