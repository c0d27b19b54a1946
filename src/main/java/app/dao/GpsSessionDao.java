/*
 * Stores and reads the GPS live-tracking session in the gps_session table. bindSession writes a
 * session by position and readSession rebuilds it by column name. The race and last passing go
 * through a lazily created EventAdapter as JSON, and the service type and state are stored as
 * fixed strings mapped through GpsSwitchMaps. readFirst wraps the first-row read so that
 * observeSession (a Flow re-run on table changes) and getSession (a one-shot call) can share it
 * while releasing the pooled statement at different times. Writes go through saveGpsSession's
 * transaction, and deleteAllGpsSessions runs the shared statement held in the query field.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.typeconverter.EventAdapter;

import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.flow.Flow;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.gps_tracking.LastGpsPassing;

import app.event.display.GpsLiveTrackingSession;

import com.google.android.gms.measurement.internal.q0_2;

import lazy.LazyHolder;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import adapter.DaoFactory;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;

import nu.veldezo.event_core.data.model.GpsSessionState;
import nu.veldezo.event_core.gps_tracking.GpsTrackingService;

import persistence.DispatcherPolicy;

import persistence.RoomDispatchers;

import persistence.RoomTransactionBlock;

import providers.DaoProvider;

import lazy.LazyFactory;

public final class GpsSessionDao implements GpsSessionRepository {
    public final LazyHolder converter$delegate;
    public final DispatcherPolicy gpsSessionDao;
    public final GpsSessionStore gpsTypeDao;
    public final DaoFactory query;

    public GpsSessionDao(DispatcherPolicy dispatcherPolicy) {
        this.converter$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 10));
        // The field named gpsSessionDao holds the database object that every query and transaction
        // here uses.
        this.gpsSessionDao = dispatcherPolicy;
        this.gpsTypeDao = new GpsSessionStore(dispatcherPolicy, this);
        this.query = new DaoFactory(dispatcherPolicy, 13);
    }

    /**
     * Case-sensitive reverse of __GpsSessionState_enumToString: only "Started" and "Paused" are
     * accepted, so "STARTED" throws IllegalArgumentException. Session states are stored in this
     * mixed case, while tracking types are stored in upper case.
     */
    public static final GpsSessionState stringToSessionState(GpsSessionDao dao, String value) {
        if (value.equals("Started")) {
            return GpsSessionState.Started;
        }
        if (!value.equals("Paused")) {
            throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
        }
        return GpsSessionState.Paused;
    }

    /**
     * Reverse of __Type_enumToString. Any string other than "DISTANCE" or "TIMELINE", including
     * lower case, throws IllegalArgumentException.
     */
    public static final GpsTrackingService.Type stringToTrackingType(GpsSessionDao dao, String value) {
        if (value.equals("DISTANCE")) {
            return GpsTrackingService.Type.DISTANCE;
        }
        if (!value.equals("TIMELINE")) {
            throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
        }
        return GpsTrackingService.Type.TIMELINE;
    }

    public final Object saveGpsSession(GpsLiveTrackingSession gpsLiveTrackingSession, Continuation continuation) {
        q0_2 task = new q0_2(18, this, gpsLiveTrackingSession, false);
        DispatcherPolicy database = this.gpsSessionDao;
        boolean isOpen = database.isOpen();
        Unit unit = Unit.INSTANCE;
        Object result;
        // Run directly inside an open transaction, otherwise on the transaction context
        if (isOpen && database.inTransaction()) {
            task.call();
            result = unit;
        } else {
            // Otherwise Room's transaction context is added to the caller's context, and the task
            // runs there inside a RoomTransactionBlock; the result may be the suspension marker.
            result = BuildersKt.withContext(RoomDispatchers.transactionContext(continuation.getContext(), RoomDispatchers.transactionKey, database), new RoomTransactionBlock(task, null), continuation);
        }
        // The marker is returned as it is so the caller suspends; a finished run reports Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return unit;
    }

    /**
     * Looks up the switch case through GpsSwitchMaps by ordinal: DISTANCE maps to case 1 and gives
     * "DISTANCE". A constant with no entry there reads 0 and throws NoWhenBranchMatchedException,
     * and a null value throws NullPointerException from ordinal().
     */
    private static String __Type_enumToString(GpsTrackingService.Type value) {
        switch (GpsSwitchMaps.$SwitchMap$nu$veldezo$event_core$gps_tracking$GpsTrackingService$Type[value.ordinal()]) {
            case 1: return "DISTANCE";
            case 2: return "TIMELINE";
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Same scheme for the session state: Started is case 1 and Paused is case 2.
     */
    private static String __GpsSessionState_enumToString(GpsSessionState value) {
        switch (GpsSwitchMaps.$SwitchMap$nu$veldezo$event_core$data$model$GpsSessionState[value.ordinal()]) {
            case 1: return "Started";
            case 2: return "Paused";
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Binds a session: its race and last passing as JSON (EventAdapter), the service type and
     * state by name.
     */
    public final void bindSession(SupportSQLiteStatement statement, GpsLiveTrackingSession entity) {
        final EventAdapter adapter = (EventAdapter) converter$delegate.getValue();
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getParticipantId());
        // Race and last passing go through Columns.bindText and come back through Columns.text,
        // whereas the type and state are read back with requireText.
        Columns.bindText(statement, 3, adapter.toJson(entity.getRace(), Race.class));
        Columns.bindText(statement, 4, adapter.toJson(entity.getLastPassing(), LastGpsPassing.class));
        statement.bindString(5, __Type_enumToString(entity.getServiceType()));
        statement.bindString(6, __GpsSessionState_enumToString(entity.getState()));
    }

    /**
     * Builds a session from the cursor's current row. The type and state strings go through the
     * two string-to-enum helpers, so an unknown stored value throws IllegalArgumentException.
     */
    private GpsLiveTrackingSession readSession(Cursor cursor) {
        final EventAdapter adapter = (EventAdapter) converter$delegate.getValue();
        return new GpsLiveTrackingSession(
                Columns.longValue(cursor, "id"),
                Columns.longValue(cursor, "participantId"),
                adapter.fromJson(Columns.text(cursor, "race"), Race.class),
                adapter.fromJson(Columns.text(cursor, "lastPassing"), LastGpsPassing.class),
                stringToTrackingType(this, Columns.requireText(cursor, "serviceType")),
                stringToSessionState(this, Columns.requireText(cursor, "state")));
    }

    /**
     * With release true, the statement goes back to the pool after the first call, which suits
     * one-shot reads. With release false, it stays bound for repeated calls and is released only
     * when the callable is finalized.
     */
    private Callable<GpsLiveTrackingSession> readFirst(final RoomSQLiteQuery _statement, final boolean release) {
        return new Callable<GpsLiveTrackingSession>() {
            @Override
            public GpsLiveTrackingSession call() {
                final Cursor _cursor = DBUtil.query(gpsSessionDao, _statement, false, null);
                try {
                    // When there is no row, the result is null rather than an exception.
                    return _cursor.moveToFirst() ? readSession(_cursor) : null;
                } finally {
                    _cursor.close();
                    if (release) {
                        _statement.release();
                    }
                }
            }

            @Override
            protected void finalize() {
                if (!release) {
                    _statement.release();
                }
            }
        };
    }

    /**
     * The stored session, or null while there is none, again whenever gps_session changes.
     */
    @Override
    public Flow<GpsLiveTrackingSession> observeSession() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gps_session LIMIT 1", 0);
        // The Flow re-runs the callable whenever gps_session changes, which is why readFirst is
        // built here with release false.
        return CoroutinesRoom.createFlow(gpsSessionDao, false, new String[] {"gps_session"}, readFirst(_statement, false));
    }

    @Override
    public Object getSession(Continuation<? super GpsLiveTrackingSession> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gps_session LIMIT 1", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The read runs only once, so release is true; the signal lets a cancelled coroutine
        // cancel the query.
        return CoroutinesRoom.execute(gpsSessionDao, false, _cancellationSignal, readFirst(_statement, true), $completion);
    }

    @Override
    public Object deleteAllGpsSessions(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(gpsSessionDao, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is taken before the transaction and handed back in the
                // outer finally even if the delete throws. No argument is bound to it.
                final SupportSQLiteStatement _stmt = query.acquire();
                try {
                    gpsSessionDao.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        gpsSessionDao.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        gpsSessionDao.endTransaction();
                    }
                } finally {
                    query.release(_stmt);
                }
            }
        }, $completion);
    }
}
