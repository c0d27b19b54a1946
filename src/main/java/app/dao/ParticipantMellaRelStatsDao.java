/*
 * Keeps one row per participant in participant_mella_rel_stats, with the stats list stored as JSON
 * text. Writes go through the insertion adapter built in the constructor and run in a transaction
 * on Room's coroutine executor. Reads come back as LiveData that Room recomputes when the table
 * changes. Both directions share the lazily fetched EventListConverter and the STATS type, so the
 * text that bind writes is what readParticipantMellaRelStats parses.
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
import app.event.display.ParticipantMellaRelStats;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;

import persistence.DispatcherPolicy;

/**
 * The participant_mella_rel_stats table: the relay stats of one participant, kept as JSON.
 */
public final class ParticipantMellaRelStatsDao {
    /**
     * toJson and fromJson both use this one Type, so a changed element type changes how rows
     * already stored are parsed.
     */
    private static final Type STATS = EventListConverter.listOf(Object.class);

    public final DispatcherPolicy __db;

    private final EntityInsertionAdapter<ParticipantMellaRelStats> __insertionAdapterOfParticipantMellaRelStats;

    private EventListConverter __eventListConverter;

    public ParticipantMellaRelStatsDao(DispatcherPolicy __db) {
        this.__db = __db;
        this.__insertionAdapterOfParticipantMellaRelStats = new EntityInsertionAdapter<ParticipantMellaRelStats>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `participant_mella_rel_stats` (`participantId`,`stats`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ParticipantMellaRelStats entity) {
                statement.bindLong(1, entity.getParticipantId());
                statement.bindString(2, __eventListConverter().toJson(entity.getStats(), STATS));
            }
        };
    }

    /**
     * Synchronized because bind runs on the write executor and the LiveData callable runs on a
     * query executor. Whichever call comes first fetches the converter registered with the
     * database, and later calls reuse that instance.
     */
    private synchronized EventListConverter __eventListConverter() {
        if (__eventListConverter == null) {
            __eventListConverter = __db.getTypeConverter(EventListConverter.class);
        }
        return __eventListConverter;
    }

    /**
     * Expects a cursor already positioned on a row. Builds the entity from the participantId and
     * stats columns.
     */
    private ParticipantMellaRelStats readParticipantMellaRelStats(Cursor cursor) {
        final List<Object> stats = __eventListConverter().fromJson(Columns.requireText(cursor, "stats"), STATS);
        return new ParticipantMellaRelStats(Columns.longValue(cursor, "participantId"), stats);
    }

    /**
     * Stores the row, replacing the stored one with the same participantId.
     */
    public Object insertStats(final ParticipantMellaRelStats stats, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the write back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfParticipantMellaRelStats.insert(stats);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The row of one participantId, or null while none is stored; again whenever participant_mella_rel_stats changes.
     */
    public LiveData<ParticipantMellaRelStats> observeByParticipant(long participantId) {
        // The statement is acquired once and reused on every recomputation. For participantId 42,
        // the single placeholder is bound to 42.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant_mella_rel_stats WHERE participantId = ?", 1);
        _statement.bindLong(1, participantId);
        return __db.getInvalidationTracker().createLiveData(new String[] {"participant_mella_rel_stats"}, false, new Callable<ParticipantMellaRelStats>() {
            @Override
            public ParticipantMellaRelStats call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // With no matching row, moveToFirst returns false and the result is null.
                    return _cursor.moveToFirst() ? readParticipantMellaRelStats(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement goes back to Room's pool only when the callable is collected,
                // because each recomputation runs the same bound statement again.
                _statement.release();
            }
        });
    }
}
