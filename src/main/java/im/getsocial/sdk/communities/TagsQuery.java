/*
 * JSON-mapped search term for finding tags.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class TagsQuery {
    @Key("searchTerm") public String searchTerm;
}
