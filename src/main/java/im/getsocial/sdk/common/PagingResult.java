/*
 * One page of entries plus the cursor for the following page.
 */
package im.getsocial.sdk.common;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public class PagingResult<T> {
    @Key("entries") public List<T> entries;
    @Key("next") public String next;
}
