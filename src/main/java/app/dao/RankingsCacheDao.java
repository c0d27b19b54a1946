package app.dao;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class RankingsCacheDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfRankingsCacheEntity;
    public final DeleteQuery __preparedStmtOfClear;

    public RankingsCacheDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 26));
        this.__db = __db;

        this.__insertAdapterOfRankingsCacheEntity = new DaoFactoryWithIndex(__db, this, 22);

        // Index 1 maps to DELETE FROM rankings_cache, which clears every cached ranking and has no
        // argument to bind.
        this.__preparedStmtOfClear = new DeleteQuery(__db, 1);
    }

}
