/*
 * Room access to the notifications_cache table. insert is a suspending write run inside a
 * transaction. observeByEventId returns LiveData that the invalidation tracker reruns whenever
 * that table changes. Both directions turn the notification list into JSON and back through the
 * database's EventListConverter, which is looked up once on first use, with NOTIFICATIONS as the
 * list type.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.event.display.NotificationsCache;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Notification;

import persistence.DispatcherPolicy;

/**
 * The notifications_cache table: the notifications of one event, kept as JSON (read back as Notification).
 */
public final class NotificationsDao {
    /**
     * List<Notification> as a parameterized type, built once. Both bind and readNotificationsCache
     * pass this same type, so a row reads back with the element type it was written with.
     */
    private static final Type NOTIFICATIONS = EventListConverter.listOf(Notification.class);

    public final DispatcherPolicy __db;

    private final EntityInsertionAdapter<NotificationsCache> __insertionAdapterOfNotificationsCache;

    private EventListConverter __eventListConverter;

    public NotificationsDao(DispatcherPolicy __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationsCache = new EntityInsertionAdapter<NotificationsCache>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `notifications_cache` (`eventId`,`notifications`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, NotificationsCache entity) {
                statement.bindLong(1, entity.getEventId());
                // The whole list is stored as one JSON text column; for example, an empty list is
                // stored as [].
                statement.bindString(2, __eventListConverter().toJson(entity.getNotifications(), NOTIFICATIONS));
            }
        };
    }

    /**
     * Synchronized, so that first calls arriving together from different threads look the
     * converter up once and then share the same instance.
     */
    private synchronized EventListConverter __eventListConverter() {
        if (__eventListConverter == null) {
            __eventListConverter = __db.getTypeConverter(EventListConverter.class);
        }
        return __eventListConverter;
    }

    private NotificationsCache readNotificationsCache(Cursor cursor) {
        final List<Object> notifications = __eventListConverter().fromJson(Columns.requireText(cursor, "notifications"), NOTIFICATIONS);
        return new NotificationsCache(Columns.longValue(cursor, "eventId"), notifications);
    }

    /**
     * Stores the row, replacing the stored one with the same eventId.
     */
    public Object insert(final NotificationsCache cache, Continuation<? super Unit> $completion) {
        // The true flag runs the callable as a write in a transaction. The result reaches
        // $completion, and the returned Object follows Kotlin's suspend calling convention for
        // Java callers.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfNotificationsCache.insert(cache);
                    // Unless this line is reached, endTransaction in finally rolls the insert
                    // back, so a throw while binding or inserting leaves the table unchanged.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The row of one eventId, or null while none is stored; again whenever notifications_cache changes.
     */
    public LiveData<NotificationsCache> observeByEventId(long eventId) {
        // The statement is acquired and bound once here. Every rerun of the LiveData reuses it, so
        // it is released only in finalize and not after each read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notifications_cache WHERE eventId = ?", 1);
        _statement.bindLong(1, eventId);
        // The table array is what the tracker watches. false means each read runs outside a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"notifications_cache"}, false, new Callable<NotificationsCache>() {
            @Override
            public NotificationsCache call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readNotificationsCache(_cursor) : null;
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
