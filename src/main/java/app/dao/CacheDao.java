package app.dao;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class CacheDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfCache;

    /**
     * All factories here receive the same __db and share its transaction state. Only the insert
     * adapter is kept in a field.
     */
    public CacheDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 24));
        this.__db = __db;

        this.__insertAdapterOfCache = new DaoFactoryWithIndex(__db, this, 20);

        new DaoFactory(__db, 26);

        new DaoFactory(__db, 27);

        new DaoFactory(__db, 28);
    }
}
