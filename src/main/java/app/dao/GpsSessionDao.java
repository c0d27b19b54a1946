package app.dao;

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

/**
 * Stores GPS live tracking sessions and converts their state and type enums to and from text.
 */
public final class GpsSessionDao implements GpsSessionRepository {
    public final LazyHolder converter$delegate;
    public final DispatcherPolicy gpsSessionDao;
    public final GpsSessionStore gpsTypeDao;
    public final DaoFactory query;

    public GpsSessionDao(DispatcherPolicy dispatcherPolicy) {
        this.converter$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 10));
        this.gpsSessionDao = dispatcherPolicy;
        this.gpsTypeDao = new GpsSessionStore(dispatcherPolicy, this);
        this.query = new DaoFactory(dispatcherPolicy, 13);
    }

    /**
     * The accepted spellings are "Started" and "Paused" in mixed case, unlike the upper-case
     * tracking types. "started" throws IllegalArgumentException.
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
     * Accepts only the exact text "DISTANCE" or "TIMELINE". Any other value throws
     * IllegalArgumentException.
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

    /**
     * If the database is open and already in a transaction, the write joins that transaction
     * synchronously. Otherwise it runs inside a new transaction on the transaction context.
     */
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
            result = BuildersKt.withContext(RoomDispatchers.transactionContext(continuation.getContext(), RoomDispatchers.transactionKey, database), new RoomTransactionBlock(task, null), continuation);
        }
        // Returns the suspension marker unchanged so the caller suspends. Any completed result
        // becomes Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return unit;
    }
}
