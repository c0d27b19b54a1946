/*
 * Stores and reads list shortcuts per event in the list_shortcuts_cache table. bindShortcuts
 * writes the event id and the shortcut list as JSON through a lazily created EventListConverter.
 * observeByEventId exposes one event's row as LiveData that is re-read whenever the table changes,
 * and insertShortcuts writes a cache through trackingDao inside a transaction. The field named
 * type holds the database object all three use.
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
import nu.veldezo.event_core.data.db.ListShortcutsCache;
import nu.veldezo.event_core.data.model.ListShortcut;

import lazy.LazyHolder;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import persistence.DispatcherPolicy;

import providers.DaoProvider;

import lazy.LazyFactory;

public final class TrackingDaos {
    public final LazyHolder trackingFlow$delegate;
    public final DispatcherPolicy type;
    public final DaoFactoryWithIndex trackingDao;

    public TrackingDaos(DispatcherPolicy dispatcherPolicy) {
        this.trackingFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 11));
        this.type = dispatcherPolicy;
        this.trackingDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 10);
        new DaoFactory(dispatcherPolicy, 14);
    }

    /**
     * Used both to write and to parse the shortcut list, so the JSON comes back as a List of
     * ListShortcut.
     */
    private static final java.lang.reflect.Type SHORTCUTS = EventListConverter.listOf(ListShortcut.class);

    /**
     * Binds a row of list_shortcuts_cache: the event and its shortcuts as JSON.
     */
    public final void bindShortcuts(SupportSQLiteStatement statement, ListShortcutsCache entity) {
        statement.bindLong(1, entity.getEventId());
        // The list is bound with bindString, and observeByEventId reads it back with requireText.
        statement.bindString(2, ((EventListConverter) trackingFlow$delegate.getValue()).toJson(entity.getShortcuts(), SHORTCUTS));
    }

    /**
     * The list shortcuts stored for one event, or null while there are none.
     */
    public LiveData<ListShortcutsCache> observeByEventId(long eventId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM list_shortcuts_cache WHERE eventId = ?", 1);
        _statement.bindLong(1, eventId);
        // Each change to list_shortcuts_cache re-runs the callable with the same bound statement,
        // so the statement is released only in finalize.
        return type.getInvalidationTracker().createLiveData(new String[] {"list_shortcuts_cache"}, false, new Callable<ListShortcutsCache>() {
            @Override
            public ListShortcutsCache call() {
                final Cursor _cursor = DBUtil.query(type, _statement, false, null);
                try {
                    // When the event has no row, the callable returns null without reading any
                    // column.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    final List<ListShortcut> shortcuts = ((EventListConverter) trackingFlow$delegate.getValue()).fromJson(Columns.requireText(_cursor, "shortcuts"), SHORTCUTS);
                    return new ListShortcutsCache(Columns.longValue(_cursor, "eventId"), shortcuts);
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
     * Stores the list shortcuts of one event in place of the stored ones.
     */
    public Object insertShortcuts(final ListShortcutsCache cache, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(type, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The transaction wraps the insert so that a failure rolls it back; the true flag
                // above already puts this call on Room's transaction executor.
                type.beginTransaction();
                try {
                    trackingDao.insert(cache);
                    type.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    type.endTransaction();
                }
            }
        }, $completion);
    }
}
