/*
 * Holds a page size and a text cursor, and slices an in-memory collection into one page by them.
 */
package im.getsocial.sdk.common;

import im.getsocial.sdk.json.serializer.Key;

import java.util.*;

public class SimplePagingQuery {
    @Key("limit") public int limit;
    @Key("next") public String next;

    public static SimplePagingQuery simple(int limit) {
        SimplePagingQuery query = new SimplePagingQuery();
        query.limit = limit;
        return query;
    }

    public SimplePagingQuery next(String next) {
        this.next = next;
        return this;
    }

    /** next is the offset as text ("" = the start), limit 0 means 20; the result's next is "" at the end. */
    public <T> PagingResult<T> page(Collection<T> all) {
        List<T> list = new ArrayList<>(all);
        // With 45 items, next "20" and limit 0, from is 20, to is 40 and the result's next is
        // "40". The page after that holds the last 5 items and next "". A cursor past the end is
        // clamped to the size, which gives an empty page.
        int from = next == null || next.isEmpty() ? 0 : Math.min(Integer.parseInt(next), list.size());
        int to = Math.min(list.size(), from + (limit == 0 ? 20 : limit));
        PagingResult<T> result = new PagingResult<>();
        result.entries = new ArrayList<>(list.subList(from, to));
        result.next = to < list.size() ? String.valueOf(to) : "";
        return result;
    }
}
