package app.dao;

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

/**
 * DAO for live passings and participant states over one DispatcherPolicy. The two flow delegates
 * are built on first use.
 */
public final class LivePassingDao {
    public final LazyHolder participantsFlow$delegate;
    public final LazyHolder passingsFlow$delegate;
    public final DispatcherPolicy database;
    public final DaoFactoryWithIndex passingDao;
    public final DaoFactory query;
    public final DaoFactory stateDao;

    public LivePassingDao(DispatcherPolicy dispatcherPolicy) {
        this.participantsFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 12));
        this.passingsFlow$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 13));
        this.database = dispatcherPolicy;
        this.passingDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 11);
        // Supplies the statement that DeleteByTimestampTask acquires, binds to a timestamp and
        // releases.
        this.query = new DaoFactory(dispatcherPolicy, 15);
        this.stateDao = new DaoFactory(dispatcherPolicy, 16);
    }

    /**
     * Matching is exact and upper-case, over the same nine states as ParticipantStateMap. Any
     * other text, including an empty string, throws IllegalArgumentException, and null throws
     * NullPointerException.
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

    /**
     * If the database is open and already in a transaction, the passing is written synchronously
     * inside it. Otherwise the write runs inside a new transaction on the transaction context.
     */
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
            result = BuildersKt.withContext(RoomDispatchers.transactionContext(continuation.getContext(), RoomDispatchers.transactionKey, database), new RoomTransactionBlock(task, null), continuation);
        }
        // Returns the suspension marker unchanged so the caller suspends. Any completed result is
        // reported as Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return unit;
    }
}
