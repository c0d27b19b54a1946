/*
 * Holds the race_elevation_cache row binder together with the database and the adapters built from
 * it. The constructor wires a converter holder and an insert adapter that receives this object,
 * and bindElevation writes one row of race id, elevation JSON and timestamp.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.event.display.ElevationPoint;
import app.event.display.RaceElevationCache;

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

    public CacheDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 24));
        this.__db = __db;

        this.__insertAdapterOfCache = new DaoFactoryWithIndex(__db, this, 20);

        new DaoFactory(__db, 26);

        new DaoFactory(__db, 27);

        new DaoFactory(__db, 28);
    }

    private static final java.lang.reflect.Type ELEVATION = EventListConverter.listOf(ElevationPoint.class);

    /**
     * Binds a row of race_elevation_cache: the race, its elevation points as JSON and when they
     * were fetched.
     */
    public final void bindElevation(SupportSQLiteStatement statement, RaceElevationCache entity) {
        statement.bindLong(1, entity.getRaceId());
        // ELEVATION gives the converter the list's element type. The converter is lazyLookup's
        // value cast to EventListConverter, so any other value type throws ClassCastException
        // here.
        statement.bindString(2, ((EventListConverter) lazyLookup.getValue()).toJson(entity.getElevationData(), ELEVATION));
        statement.bindLong(3, entity.getTimestamp());
    }
}
