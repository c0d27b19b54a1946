/*
 * Writes timing_cache rows: a participant id and that participant's passings as JSON text made by
 * the converter from lazyLookup, through an insert adapter built with this dao.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.event.display.ParticipantPassings;
import nu.veldezo.event_core.data.db.Columns;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class TimingCacheDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfTimingCache;

    public TimingCacheDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 2));
        this.__db = __db;

        this.__insertAdapterOfTimingCache = new DaoFactoryWithIndex(__db, this, 5);

        new DaoFactory(__db, 6);
    }

    /**
     * The element type is Object, so the converter writes the passings without a specific element
     * class.
     */
    private static final java.lang.reflect.Type PASSINGS = EventListConverter.listOf(Object.class);

    /**
     * Binds a row of timing_cache: the participant and its passings as JSON.
     */
    public final void bindPassings(SupportSQLiteStatement statement, ParticipantPassings entity) {
        // Column 1 is the participant id, so each row belongs to one participant.
        statement.bindLong(1, entity.getParticipantId());
        Columns.bindText(statement, 2, ((EventListConverter) lazyLookup.getValue()).toJson(entity.getPassings(), PASSINGS));
    }
}
