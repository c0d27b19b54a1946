package app.dao;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class TimelineDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfTimelineEntity;
    public final DeleteQuery __preparedStmtOfDeleteAll;

    public TimelineDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 28));
        this.__db = __db;

        this.__insertAdapterOfTimelineEntity = new DaoFactoryWithIndex(__db, this, 24);

        // Index 5 maps to DELETE FROM timeline, which clears the whole table. There is no per-race
        // variant.
        this.__preparedStmtOfDeleteAll = new DeleteQuery(__db, 5);
    }

}
