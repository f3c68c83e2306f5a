/*
 * Paging query for the messages of one chat; it adds the chat reference to the inherited limit and
 * cursor.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.json.serializer.Key;

public class ChatMessagesPagingQuery extends SimplePagingQuery {
    @Key("chatId") public ChatId chatId;
}
