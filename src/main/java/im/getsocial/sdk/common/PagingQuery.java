package im.getsocial.sdk.common;

public class PagingQuery<Q> extends SimplePagingQuery {
    public final Q query;

    public PagingQuery(final Q query) {
        this.query = query;
    }

    public PagingQuery<Q> withLimit(final int limit) {
        this.limit = limit;
        return this;
    }
}
