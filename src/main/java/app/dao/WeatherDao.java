package app.dao;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class WeatherDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfWeather;
    public final DaoFactory __preparedStmtOfDeleteAll;

    /**
     * The delete-all here uses a DaoFactory rather than DeleteQuery. Every adapter shares the
     * passed __db.
     */
    public WeatherDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 3));
        this.__db = __db;

        this.__insertAdapterOfWeather = new DaoFactoryWithIndex(__db, this, 6);

        this.__preparedStmtOfDeleteAll = new DaoFactory(__db, 7);
    }

}
