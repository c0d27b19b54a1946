/*
 * Writes rankings_cache rows, each holding a race id and that race's ranking list as JSON text
 * produced by the converter from lazyLookup. The insert adapter gets this dao, and the clear
 * statement deletes every row.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import nu.veldezo.event_core.data.db.RankingsCache;
import nu.veldezo.event_core.data.model.Ranking;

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

        // DeleteQuery index 1, DELETE FROM rankings_cache, with no race filter.
        this.__preparedStmtOfClear = new DeleteQuery(__db, 1);
    }

    /**
     * The list type lets the converter write each element as a Ranking.
     */
    private static final java.lang.reflect.Type RANKINGS = EventListConverter.listOf(Ranking.class);

    /**
     * Binds a row of rankings_cache: the race and its rankings as JSON.
     */
    public final void bindCache(SupportSQLiteStatement statement, RankingsCache entity) {
        statement.bindLong(1, entity.getRaceId());
        statement.bindString(2, ((EventListConverter) lazyLookup.getValue()).toJson(entity.getRankings(), RANKINGS));
    }
}
