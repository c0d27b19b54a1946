/*
 * Keeps one timetable per race in timetable_cache: the race id and its TimetableItem list as JSON.
 * bindCache and readCache share the converter from lazyProvider, which SettingsSerializerProvider
 * looks up among the database's registered type converters. save writes through the insert adapter
 * inside a transaction, and observeTimetable returns LiveData that reruns on any change to the
 * table.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.event.display.TimetableCache;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.TimetableItem;

import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;

public final class TimetableCacheDao {

    public final LazyHolder lazyProvider;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfTimetableCache;

    public TimetableCacheDao(DispatcherPolicy __db) {
        // Resolved through SettingsSerializerProvider, so a database without a registered
        // EventListConverter throws IllegalStateException once the provider runs.
        this.lazyProvider       = LazyFactory.create(new SettingsSerializerProvider(__db, 1));
        this.__db = __db;

        this.__insertAdapterOfTimetableCache = new DaoFactoryWithIndex(__db, this, 25);

        // DeleteQuery index 6 falls to that class's default case, the timetable_cache delete by
        // raceId.
        new DeleteQuery(__db, 6);
    }

    private static final java.lang.reflect.Type ITEMS = EventListConverter.listOf(TimetableItem.class);

    /**
     * Binds a row of timetable_cache: the race and its timetable as JSON.
     */
    public final void bindCache(SupportSQLiteStatement statement, TimetableCache entity) {
        statement.bindLong(1, entity.getRaceId());
        // The list is always written with bindString, and readCache reads it back with requireText
        // and the same ITEMS type.
        statement.bindString(2, ((EventListConverter) lazyProvider.getValue()).toJson(entity.getItems(), ITEMS));
    }

    /**
     * Stores a timetable in place of the stored one with the same race id.
     */
    public Object save(final TimetableCache cache, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // A failing insert skips setTransactionSuccessful, so endTransaction rolls it
                    // back.
                    __insertAdapterOfTimetableCache.insert(cache);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    public final TimetableCache readCache(Cursor cursor) {
        // Reads the current row only. The caller positions the cursor, as observeTimetable does
        // with moveToFirst.
        final List<TimetableItem> items = ((EventListConverter) lazyProvider.getValue()).fromJson(Columns.requireText(cursor, "items"), ITEMS);
        return new TimetableCache(Columns.longValue(cursor, "raceId"), items);
    }

    /**
     * The stored timetable of a race, or null while it is not stored.
     */
    public LiveData<TimetableCache> observeTimetable(long raceId) {
        final String _sql = "SELECT * FROM timetable_cache WHERE raceId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, raceId);
        // The statement stays bound to raceId for all reruns and goes back to the pool in
        // finalize. A change to any race's timetable reruns it.
        return __db.getInvalidationTracker().createLiveData(new String[] {"timetable_cache"}, false, new Callable<TimetableCache>() {
            @Override
            public TimetableCache call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readCache(_cursor) : null;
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
}
