/*
 * Writes ranking_filter rows. Each row holds a race id and the chosen filter values as a JSON
 * object of string keys to string values, serialized by the converter from lazyLookup.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import nu.veldezo.event_core.data.model.RankingFilter;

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

        new DeleteQuery(__db, 0);
    }

    /**
     * Moshi type for Map<String, String>, so toJson writes the selections as a flat JSON object;
     * for example, a map of distance to 10k becomes {"distance":"10k"}.
     */
    private static final java.lang.reflect.Type SELECTIONS = com.squareup.moshi.Types.newParameterizedType(java.util.Map.class, String.class, String.class);

    /**
     * Binds a row of ranking_filter: the race and the chosen filter values as JSON.
     */
    public final void bindFilter(SupportSQLiteStatement statement, RankingFilter entity) {
        // Column 1 is the race id, so each filter row belongs to one race.
        statement.bindLong(1, entity.getRaceId());
        statement.bindString(2, ((EventListConverter) lazyLookup.getValue()).toJson(entity.getSelections(), SELECTIONS));
    }
}
