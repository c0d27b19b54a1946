/*
 * Stores and reads live passings in the live_passing table, and converts participant states from
 * their stored names. bindPassing writes a passing by position, and readPassing rebuilds it by
 * column name. The participant and timing loop go through a lazily created EventAdapter as JSON,
 * and the timestamp and delay go through an EventListConverter. observeByParticipant gives one
 * participant's passings as LiveData that is re-read on every table change. deleteByParticipant
 * and deleteBefore run the shared delete statements held in stateDao and query inside
 * transactions, and saveLivePassing runs a write task in a transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.typeconverter.EventAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.data.model.TimingLoop;

import com.google.android.gms.measurement.internal.q0_2;

import lazy.LazyHolder;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;

import nu.veldezo.event_core.data.model.LivePassing;
import nu.veldezo.event_core.data.model.ParticipantState;

import persistence.DispatcherPolicy;

import persistence.RoomDispatchers;

import persistence.RoomTransactionBlock;

import providers.DaoProvider;

import lazy.LazyFactory;

public final class LivePassingDao {
    public final LazyHolder participantsFlow$delegate;
    public final LazyHolder passingsFlow$delegate;
    public final DispatcherPolicy database;
    public final DaoFactoryWithIndex passingDao;
    public final DaoFactory query;
    public final DaoFactory stateDao;

    public LivePassingDao(DispatcherPolicy dispatcherPolicy) {
        // participantsFlow$delegate holds the EventAdapter and passingsFlow$delegate holds the
        // EventListConverter, as bindPassing and readPassing cast them.
        this.participantsFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 12));
        this.passingsFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 13));
        this.database = dispatcherPolicy;
        this.passingDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 11);
        // query supplies the statement that DeleteByTimestampTask binds a timestamp to; stateDao
        // supplies the one that deleteByParticipant binds a participant id to.
        this.query = new DaoFactory(dispatcherPolicy, 15);
        this.stateDao = new DaoFactory(dispatcherPolicy, 16);
    }

    /**
     * Exact, case-sensitive match on the nine ParticipantState names: "FINISHED" gives FINISHED.
     * Any other string falls out of the switch and throws IllegalArgumentException, and null
     * throws NullPointerException from the string switch.
     */
    public static final ParticipantState stringToParticipantState(LivePassingDao dao, String value) {
        switch (value) {
            case "PAUSED":
                return ParticipantState.PAUSED;
            case "DID_NOT_FINISH":
                return ParticipantState.DID_NOT_FINISH;
            case "DID_NOT_START":
                return ParticipantState.DID_NOT_START;
            case "AFTER":
                return ParticipantState.AFTER;
            case "FINISHED":
                return ParticipantState.FINISHED;
            case "DISQUALIFIED":
                return ParticipantState.DISQUALIFIED;
            case "RESUMED":
                return ParticipantState.RESUMED;
            case "BEFORE":
                return ParticipantState.BEFORE;
            case "DURING":
                return ParticipantState.DURING;
            default:
                break;
        }
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
    }

    public final Object saveLivePassing(LivePassing livePassing, Continuation continuation) {
        q0_2 task = new q0_2(21, this, livePassing, false);
        DispatcherPolicy database = this.database;
        boolean isOpen = database.isOpen();
        Unit unit = Unit.INSTANCE;
        Object result;
        // Run directly inside an open transaction, otherwise on the transaction context
        if (isOpen && database.inTransaction()) {
            task.call();
            result = unit;
        } else {
            // Otherwise the task runs in a RoomTransactionBlock on Room's transaction context, and
            // the call may suspend.
            result = BuildersKt.withContext(RoomDispatchers.transactionContext(continuation.getContext(), RoomDispatchers.transactionKey, database), new RoomTransactionBlock(task, null), continuation);
        }
        // The suspension marker goes back to the caller unchanged; a finished run reports Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return unit;
    }

    /**
     * Column order that bindPassing's indexes 1 to 7 follow.
     */
    public static final String COLUMNS = "`id`,`participantId`,`participant`,`timingLoop`,`timestamp`,`speed`,`delay`";

    /**
     * Binds a live passing: the participant and timing loop as JSON (EventAdapter), the participant
     * id on its own for the participant delete, and the time as epoch milliseconds so that the
     * timestamp delete can compare it.
     */
    public final void bindPassing(SupportSQLiteStatement statement, LivePassing entity) {
        final EventAdapter adapter = (EventAdapter) participantsFlow$delegate.getValue();
        final EventListConverter converter = (EventListConverter) passingsFlow$delegate.getValue();
        statement.bindLong(1, entity.getId());
        // The participant's id is stored in its own column as well as inside the JSON, so
        // observeByParticipant can filter with WHERE participantId = ? without parsing JSON.
        statement.bindLong(2, entity.getParticipant().getId());
        statement.bindString(3, adapter.toJson(entity.getParticipant(), Participant.class));
        statement.bindString(4, adapter.toJson(entity.getTimingLoop(), TimingLoop.class));
        // Stored as a number so that ORDER BY timestamp sorts passings in time order; readPassing
        // turns it back with fromEpochMillis.
        statement.bindLong(5, converter.toEpochMillis(entity.getTimestamp()));
        statement.bindDouble(6, entity.getSpeed());
        // The delay goes through Columns.bindText and back through Columns.text, whereas the
        // participant and timing loop are read with requireText.
        Columns.bindText(statement, 7, converter.fromDuration(entity.getDelay()));
    }

    /**
     * Builds a passing from the cursor's current row. The caller advances the cursor, as
     * observeByParticipant does with moveToNext.
     */
    public final LivePassing readPassing(Cursor cursor) {
        final EventAdapter adapter = (EventAdapter) participantsFlow$delegate.getValue();
        final EventListConverter converter = (EventListConverter) passingsFlow$delegate.getValue();
        return new LivePassing(
                Columns.longValue(cursor, "id"),
                adapter.fromJson(Columns.requireText(cursor, "participant"), Participant.class),
                adapter.fromJson(Columns.requireText(cursor, "timingLoop"), TimingLoop.class),
                converter.fromEpochMillis(Columns.longValue(cursor, "timestamp")),
                Columns.doubleValue(cursor, "speed"),
                converter.toDuration(Columns.text(cursor, "delay")));
    }

    /**
     * The live passings of one participant, oldest first, again whenever live_passing changes.
     */
    public LiveData<List<LivePassing>> observeByParticipant(long participantId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM live_passing WHERE participantId = ? ORDER BY timestamp", 1);
        _statement.bindLong(1, participantId);
        // The same bound statement serves every re-run triggered by a live_passing change, so it
        // is released only in finalize.
        return database.getInvalidationTracker().createLiveData(new String[] {"live_passing"}, false, new Callable<List<LivePassing>>() {
            @Override
            public List<LivePassing> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The list is sized to the row count; a participant with no rows gives an
                    // empty list, not null.
                    final List<LivePassing> _result = new ArrayList<LivePassing>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readPassing(_cursor));
                    }
                    return _result;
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
     * Removes the live passings of one participant.
     */
    public Object deleteByParticipant(final long participantId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is taken and bound before the transaction opens, and it is given
                // back in the outer finally even when the delete throws.
                final SupportSQLiteStatement _stmt = stateDao.acquire();
                _stmt.bindLong(1, participantId);
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    stateDao.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Removes the live passings older than the given epoch milliseconds (DeleteByTimestampTask).
     */
    public Object deleteBefore(long timestamp, Continuation<? super Unit> $completion) {
        // Variant 0 binds the timestamp to the statement from query and runs the delete in its own
        // transaction on Room's transaction executor.
        return CoroutinesRoom.execute(database, true, new DeleteByTimestampTask(this, timestamp, 0), $completion);
    }
}
