/*
 * Caches the points of interest of each event in poi_cache as JSON text, one row per eventId.
 * insert serializes the Poi list through the shared EventListConverter inside a transaction.
 * getPoiCache runs one query on Room's coroutine executor and parses the text back with the same
 * POIS type. Unlike the LiveData DAOs, each read is one-shot and releases its statement once done.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Poi;
import nu.veldezo.event_core.data.model.PoiCache;

import persistence.DispatcherPolicy;

/**
 * The poi_cache table: the points of interest of one event, kept as JSON.
 */
public final class PoiCacheDao {
    /**
     * Element type Poi, passed to both toJson and fromJson so a stored list parses back as Poi
     * objects.
     */
    private static final Type POIS = EventListConverter.listOf(Poi.class);

    public final DispatcherPolicy __db;

    private final EntityInsertionAdapter<PoiCache> __insertionAdapterOfPoiCache;

    private EventListConverter __eventListConverter;

    public PoiCacheDao(DispatcherPolicy __db) {
        this.__db = __db;
        this.__insertionAdapterOfPoiCache = new EntityInsertionAdapter<PoiCache>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `poi_cache` (`eventId`,`pois`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PoiCache entity) {
                statement.bindLong(1, entity.getEventId());
                statement.bindString(2, __eventListConverter().toJson(entity.getPois(), POIS));
            }
        };
    }

    /**
     * Fetches the database's registered converter on first use. The synchronized method makes
     * concurrent first calls share one instance.
     */
    private synchronized EventListConverter __eventListConverter() {
        if (__eventListConverter == null) {
            __eventListConverter = __db.getTypeConverter(EventListConverter.class);
        }
        return __eventListConverter;
    }

    /**
     * The cursor must already sit on a row. eventId and pois are read by column name.
     */
    private PoiCache readPoiCache(Cursor cursor) {
        final List<Poi> pois = __eventListConverter().fromJson(Columns.requireText(cursor, "pois"), POIS);
        return new PoiCache(Columns.longValue(cursor, "eventId"), pois);
    }

    /**
     * Stores the row, replacing the stored one with the same eventId.
     */
    public Object insert(final PoiCache cache, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // A failure inside insert skips setTransactionSuccessful, so endTransaction rolls
                // back and the previous row is kept.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPoiCache.insert(cache);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The row of one eventId, or null when none is stored.
     */
    public Object getPoiCache(long eventId, Continuation<? super PoiCache> $completion) {
        // For eventId 7, the query binds 7 to its only placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM poi_cache WHERE eventId = ?", 1);
        _statement.bindLong(1, eventId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PoiCache>() {
            @Override
            public PoiCache call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // No stored row for the event gives null rather than an empty cache.
                    return _cursor.moveToFirst() ? readPoiCache(_cursor) : null;
                } finally {
                    _cursor.close();
                    // Released in finally because this statement runs exactly once. The pooled
                    // statement returns even when the query or parsing throws.
                    _statement.release();
                }
            }
        }, $completion);
    }
}
