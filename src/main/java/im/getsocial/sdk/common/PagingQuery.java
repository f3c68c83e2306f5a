/*
 * Adds a typed query to SimplePagingQuery's paging; withLimit mutates this object and returns it
 * for chaining.
 */
package im.getsocial.sdk.common;

public class PagingQuery<Q> extends SimplePagingQuery {
    public final Q query;

    public PagingQuery(Q query) {
        this.query = query;
    }

    public PagingQuery<Q> withLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
