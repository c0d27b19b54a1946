/*
 * Stores one Timeline per event in the timeline table, with its item, highlight, shortcut and
 * update lists and its paging as JSON text. bindTimeline and readTimeline are the write and read
 * halves, and they share the converter from lazyLookup and the list types below. insertTimeline
 * and deleteAll write inside Room transactions, and observeAll returns LiveData of the first
 * stored row.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.ListShortcut;
import nu.veldezo.event_core.data.model.ListUpdate;
import nu.veldezo.event_core.data.model.Timeline;
import nu.veldezo.shared.data.model.Pagination;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class TimelineDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfTimelineEntity;
    public final DeleteQuery __preparedStmtOfDeleteAll;

    public TimelineDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 28));
        this.__db = __db;

        this.__insertAdapterOfTimelineEntity = new DaoFactoryWithIndex(__db, this, 24);

        // DeleteQuery index 5, DELETE FROM timeline.
        this.__preparedStmtOfDeleteAll = new DeleteQuery(__db, 5);
    }

    /**
     * The table's column order as bindTimeline binds it, 1 to 6.
     */
    public static final String COLUMNS = "`eventId`,`items`,`highlights`,`shortcuts`,`updates`,`pagination`";

    /**
     * Items and highlights are both lists of Timeline.Item, so one type serves both columns.
     */
    private static final java.lang.reflect.Type ITEMS = EventListConverter.listOf(Timeline.Item.class);
    private static final java.lang.reflect.Type SHORTCUTS = EventListConverter.listOf(ListShortcut.class);
    private static final java.lang.reflect.Type UPDATES = EventListConverter.listOf(ListUpdate.class);

    /**
     * Binds an event's timeline: its lists and paging as JSON.
     */
    public final void bindTimeline(SupportSQLiteStatement statement, Timeline entity) {
        // Fetched once and used for all five JSON columns.
        final EventListConverter converter = (EventListConverter) lazyLookup.getValue();
        statement.bindLong(1, entity.getEventId());
        statement.bindString(2, converter.toJson(entity.getItems(), ITEMS));
        statement.bindString(3, converter.toJson(entity.getHighlights(), ITEMS));
        statement.bindString(4, converter.toJson(entity.getShortcuts(), SHORTCUTS));
        statement.bindString(5, converter.toJson(entity.getUpdates(), UPDATES));
        // Pagination is the only column bound through Columns.bindText and read with text, so it
        // may be absent. The four lists use bindString and requireText.
        Columns.bindText(statement, 6, converter.toJson(entity.getPagination(), Pagination.class));
    }

    public final Timeline readTimeline(Cursor cursor) {
        // Reads the cursor's current row. Each list column is read with the type it was written
        // with, so changing a type in one half means changing it in the other.
        final EventListConverter converter = (EventListConverter) lazyLookup.getValue();
        final List<Timeline.Item> items = converter.fromJson(Columns.requireText(cursor, "items"), ITEMS);
        final List<Timeline.Item> highlights = converter.fromJson(Columns.requireText(cursor, "highlights"), ITEMS);
        final List<ListShortcut> shortcuts = converter.fromJson(Columns.requireText(cursor, "shortcuts"), SHORTCUTS);
        final List<ListUpdate> updates = converter.fromJson(Columns.requireText(cursor, "updates"), UPDATES);
        final Pagination pagination = converter.fromJson(Columns.text(cursor, "pagination"), Pagination.class);
        // Arguments follow COLUMNS order, with eventId first.
        return new Timeline(Columns.longValue(cursor, "eventId"), items, highlights, shortcuts, updates, pagination);
    }

    /**
     * Stores an event's timeline, replacing the stored one of that event.
     */
    public Object insertTimeline(final Timeline timeline, Continuation<? super Unit> $completion) {
        // The true argument has Room run the callable on its transaction executor. The explicit
        // transaction inside then commits the single insert or rolls it back.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertAdapterOfTimelineEntity.insert(timeline);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Statement from DeleteQuery index 5, which removes every event's timeline.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Given back in the outer finally, even when beginTransaction or the delete
                    // throws.
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * The stored timeline (the table holds the current event's), or null while there is none.
     */
    public LiveData<Timeline> observeAll() {
        // LIMIT 1 with no WHERE or ORDER BY returns one row in no set order if timelines of
        // several events are stored.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM timeline LIMIT 1", 0);
        return __db.getInvalidationTracker().createLiveData(new String[] {"timeline"}, false, new Callable<Timeline>() {
            @Override
            public Timeline call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readTimeline(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returned to the pool only when this callable is collected, since every rerun on
                // a timeline change reuses it.
                _statement.release();
            }
        });
    }
}
