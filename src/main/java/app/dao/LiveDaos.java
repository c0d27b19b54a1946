/*
 * Stores and reads the event filter in the event_filter table. bindFilter writes a filter by
 * position, and readFilter rebuilds it by column name. List fields and dates go through a lazily
 * created EventListConverter, and location and sorting go through an EventAdapter as JSON.
 * observeFilter exposes the stored filter as LiveData that is re-read whenever event_filter
 * changes, and insert writes a filter through passingDao inside a transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.event.display.EventFilter;
import app.typeconverter.EventAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.RaceState;

import lazy.LazyHolder;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import lazy.LazyFactory;

public final class LiveDaos {
    public final LazyHolder liveFlow$delegate;
    public final LazyHolder passingFlow$delegate;
    public final DispatcherPolicy query;
    public final DaoFactoryWithIndex passingDao;

    public LiveDaos(DispatcherPolicy dispatcherPolicy) {
        // liveFlow$delegate holds the EventAdapter and passingFlow$delegate holds the
        // EventListConverter, as bindFilter and readFilter cast them.
        this.liveFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 6));
        this.passingFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 7));
        this.query = dispatcherPolicy;
        this.passingDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 7);
        new DaoFactory(dispatcherPolicy, 10);
    }

    // The stored filter is the row with id 0; these are its other columns.
    public static final String COLUMNS = "`query`,`categories`,`dateFrom`,`dateTo`,`distances`,`includePast`,`location`,`sorting`,`state`";

    /**
     * Element types for the three JSON list columns. The same constant is used to write and to
     * read each column, so the JSON comes back with the same element type.
     */
    private static final java.lang.reflect.Type CATEGORIES = EventListConverter.listOf(String.class);
    private static final java.lang.reflect.Type DISTANCES = EventListConverter.listOf(Integer.class);
    private static final java.lang.reflect.Type STATES = EventListConverter.listOf(RaceState.class);

    /**
     * Binds the one stored filter (id 0): its lists as JSON (EventListConverter), its location
     * and sorting as JSON objects (EventAdapter).
     */
    public final void bindFilter(SupportSQLiteStatement statement, EventFilter entity) {
        final EventAdapter adapter = (EventAdapter) liveFlow$delegate.getValue();
        final EventListConverter converter = (EventListConverter) passingFlow$delegate.getValue();
        // Bind indexes 1 to 9 follow COLUMNS: query, categories, dateFrom, dateTo, distances,
        // includePast, location, sorting, state.
        Columns.bindText(statement, 1, entity.getQuery());
        Columns.bindText(statement, 2, converter.toJson(entity.getCategories(), CATEGORIES));
        Columns.bindText(statement, 3, converter.fromZonedDateTime(entity.getDateFrom()));
        Columns.bindText(statement, 4, converter.fromZonedDateTime(entity.getDateTo()));
        Columns.bindText(statement, 5, converter.toJson(entity.getDistances(), DISTANCES));
        // includePast is stored as 1 or 0 and read back with Columns.booleanValue.
        statement.bindLong(6, entity.getIncludePast() ? 1L : 0L);
        Columns.bindText(statement, 7, adapter.toJson(entity.getLocation(), EventFilter.Location.class));
        Columns.bindText(statement, 8, adapter.toJson(entity.getSorting(), EventFilter.Sorting.class));
        // The state list is written with the STATES type, so readFilter gets back a List of
        // RaceState.
        Columns.bindText(statement, 9, converter.toJson(entity.getState(), STATES));
    }

    private EventFilter readFilter(Cursor cursor) {
        final EventAdapter adapter = (EventAdapter) liveFlow$delegate.getValue();
        final EventListConverter converter = (EventListConverter) passingFlow$delegate.getValue();
        // All three lists are read with the nullable Columns.text, so a NULL column is passed to
        // fromJson as null.
        final List<String> categories = converter.fromJson(Columns.text(cursor, "categories"), CATEGORIES);
        final List<Integer> distances = converter.fromJson(Columns.text(cursor, "distances"), DISTANCES);
        final List<RaceState> state = converter.fromJson(Columns.text(cursor, "state"), STATES);
        return new EventFilter(
                Columns.text(cursor, "query"),
                categories,
                converter.toZonedDateTime(Columns.text(cursor, "dateFrom")),
                converter.toZonedDateTime(Columns.text(cursor, "dateTo")),
                distances,
                Columns.booleanValue(cursor, "includePast"),
                adapter.fromJson(Columns.text(cursor, "location"), EventFilter.Location.class),
                adapter.fromJson(Columns.text(cursor, "sorting"), EventFilter.Sorting.class),
                state);
    }

    /**
     * The stored event filter, or null while none is stored.
     */
    public LiveData<EventFilter> observeFilter() {
        // LIMIT 1 reads at most one row, the stored filter.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event_filter LIMIT 1", 0);
        // The callable re-runs on each change of event_filter and reuses the bound statement, so
        // the statement is released only in finalize.
        return query.getInvalidationTracker().createLiveData(new String[] {"event_filter"}, false, new Callable<EventFilter>() {
            @Override
            public EventFilter call() {
                final Cursor _cursor = DBUtil.query(query, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readFilter(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Stores the filter in place of the stored one.
     */
    public Object insert(final EventFilter filter, Continuation<? super Unit> $completion) {
        // The true flag runs this on Room's transaction executor, and the callable opens its own
        // transaction so that a failed insert is rolled back.
        return CoroutinesRoom.execute(query, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                query.beginTransaction();
                try {
                    passingDao.insert(filter);
                    query.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    query.endTransaction();
                }
            }
        }, $completion);
    }
}
