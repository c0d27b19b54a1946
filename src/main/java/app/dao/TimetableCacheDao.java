package app.dao;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;

public final class TimetableCacheDao {

    public final LazyHolder lazyProvider;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfTimetableCache;

    public TimetableCacheDao(DispatcherPolicy __db) {
        this.lazyProvider       = LazyFactory.create(new SettingsSerializerProvider(__db, 1));
        this.__db = __db;

        this.__insertAdapterOfTimetableCache = new DaoFactoryWithIndex(__db, this, 25);

        // Index 6 falls to DeleteQuery's default case, a delete by raceId whose placeholder must
        // be bound.
        new DeleteQuery(__db, 6);
    }

}
