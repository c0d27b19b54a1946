package app.dao;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class SponsorCategoryDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfCategory;
    public final DeleteQuery __preparedStmtOfDeleteQuery;

    public SponsorCategoryDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 27));
        this.__db = __db;

        this.__insertAdapterOfCategory = new DaoFactoryWithIndex(__db, this, 23);

        // Index 4 maps to DELETE FROM sponsor_category, which removes every category in one
        // statement with nothing to bind.
        this.__preparedStmtOfDeleteQuery = new DeleteQuery(__db, 4);
    }

}
