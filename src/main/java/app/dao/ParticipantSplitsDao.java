/*
 * Stores and observes the splits of each participant in participant_splits, one row per
 * participantId, with the list held as JSON text. saveAllParticipants writes a single entity
 * through the insertion adapter inside a transaction. observeByParticipant returns LiveData that
 * Room re-queries whenever participant_splits changes. Writing and reading both go through the
 * same lazily fetched EventListConverter and the SPLITS type, so stored text round-trips into a
 * list.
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
import app.event.display.ParticipantSplits;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;

import persistence.DispatcherPolicy;

/**
 * The participant_splits table: the splits of one participant, kept as JSON.
 */
public final class ParticipantSplitsDao {
    /**
     * bind and readParticipantSplits both use this Type, which keeps the JSON written and the JSON
     * parsed in agreement.
     */
    private static final Type SPLITS = EventListConverter.listOf(Object.class);

    public final DispatcherPolicy __db;

    private final EntityInsertionAdapter<ParticipantSplits> __insertionAdapterOfParticipantSplits;

    private EventListConverter __eventListConverter;

    public ParticipantSplitsDao(DispatcherPolicy __db) {
        this.__db = __db;
        this.__insertionAdapterOfParticipantSplits = new EntityInsertionAdapter<ParticipantSplits>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `participant_splits` (`participantId`,`splits`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ParticipantSplits entity) {
                statement.bindLong(1, entity.getParticipantId());
                statement.bindString(2, __eventListConverter().toJson(entity.getSplits(), SPLITS));
            }
        };
    }

    /**
     * Lazily fetches the converter instance registered with the database. The lock lets the writer
     * thread and the LiveData query thread share the first instance fetched.
     */
    private synchronized EventListConverter __eventListConverter() {
        if (__eventListConverter == null) {
            __eventListConverter = __db.getTypeConverter(EventListConverter.class);
        }
        return __eventListConverter;
    }

    /**
     * Reads from the row the cursor is already on. The splits column is parsed back with SPLITS.
     */
    private ParticipantSplits readParticipantSplits(Cursor cursor) {
        final List<Object> splits = __eventListConverter().fromJson(Columns.requireText(cursor, "splits"), SPLITS);
        return new ParticipantSplits(Columns.longValue(cursor, "participantId"), splits);
    }

    /**
     * Stores the row, replacing the stored one with the same participantId.
     */
    public Object saveAllParticipants(final ParticipantSplits splits, Continuation<? super Unit> $completion) {
        // Passing true runs the callable on Room's transaction executor. The explicit begin/end
        // pair means a throwing insert is rolled back, because setTransactionSuccessful is never
        // reached.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfParticipantSplits.insert(splits);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The row of one participantId, or null while none is stored; again whenever participant_splits changes.
     */
    public LiveData<ParticipantSplits> observeByParticipant(long participantId) {
        // Acquired with one argument slot, matching the single placeholder bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant_splits WHERE participantId = ?", 1);
        _statement.bindLong(1, participantId);
        return __db.getInvalidationTracker().createLiveData(new String[] {"participant_splits"}, false, new Callable<ParticipantSplits>() {
            @Override
            public ParticipantSplits call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // An empty result gives null, so observers see null until a row for the
                    // participant exists.
                    return _cursor.moveToFirst() ? readParticipantSplits(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released at collection time rather than after a query, because every
                // invalidation reruns this same statement.
                _statement.release();
            }
        });
    }
}
