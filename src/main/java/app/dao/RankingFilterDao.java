package app.dao;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class RankingFilterDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfRankingFilter;

    public RankingFilterDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 25));
        this.__db = __db;

        this.__insertAdapterOfRankingFilter = new DaoFactoryWithIndex(__db, this, 21);

        new DaoFactory(__db, 29);

        // Index 0 selects DELETE FROM ranking_filter in DeleteQuery. Changing the number makes
        // this statement target another table.
        new DeleteQuery(__db, 0);
    }

}
