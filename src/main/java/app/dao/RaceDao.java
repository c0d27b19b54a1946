package app.dao;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import adapter.OverlayRepository;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import androidx.room.CoroutinesRoom;
import persistence.RoomDispatchers;
import androidx.room.RoomSQLiteQuery;
import persistence.RoomTransactionBlock;
import kotlinx.coroutines.BuildersKt;
import lazy.LazyFactory;
import providers.DaoProvider;

import nu.veldezo.event_core.data.model.PassingTriggerType;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.RaceStartType;
import nu.veldezo.event_core.data.model.Sport;

/**
 * DAO for the race table. Stored enum columns are read back through the static converters below,
 * and writes use the database transaction context.
 */
public final class RaceDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfRace;
    public final OverlayRepository __updateAdapterOfRace;
    public final DaoFactory __preparedStmtOfDeleteAll;

    public RaceDao(DispatcherPolicy __db) {
        // The lazy lookup and every adapter receive the same __db, so they share its open state
        // and transactions.
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 23));
        this.__db = __db;

        this.__insertAdapterOfRace = new DaoFactoryWithIndex(__db, this, 19);

        this.__updateAdapterOfRace = new OverlayRepository(__db, this, 5);

        this.__preparedStmtOfDeleteAll = new DaoFactory(__db, 25);
    }

    /**
     * The stored name must match exactly, case included. A null value throws NullPointerException
     * from the string switch, and any unlisted name throws IllegalArgumentException. A new enum
     * constant therefore needs a case here before rows holding it can be read.
     */
    public static final PassingTriggerType toPassingTriggerType(RaceDao dao, String value) {
        switch (value) {
            case "DISTANCE":
                return PassingTriggerType.DISTANCE;
            case "MIXED":
                return PassingTriggerType.MIXED;
            case "TIMELINE":
                return PassingTriggerType.TIMELINE;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Only "GUNTIME" and "CHIPTIME" are accepted. Null throws NullPointerException and anything
     * else throws IllegalArgumentException.
     */
    public static final RaceStartType toRaceStartType(RaceDao dao, String value) {
        switch (value) {
            case "GUNTIME":
                return RaceStartType.GUNTIME;
            case "CHIPTIME":
                return RaceStartType.CHIPTIME;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Every Sport name stored in the database must appear here. An unknown name, including one
     * with different casing, fails the whole read.
     */
    public static final Sport toSport(RaceDao dao, String value) {
        switch (value) {
            case "RUNNING":
                return Sport.RUNNING;
            case "ROWING":
                return Sport.ROWING;
            case "ICE_SKATING":
                return Sport.ICE_SKATING;
            case "DUATHLON":
                return Sport.DUATHLON;
            case "HORSE_RACING":
                return Sport.HORSE_RACING;
            case "MOUNTAIN_BIKE":
                return Sport.MOUNTAIN_BIKE;
            case "MOTOR_SPORTS":
                return Sport.MOTOR_SPORTS;
            case "HANDCYCLE_RACE":
                return Sport.HANDCYCLE_RACE;
            case "UNKNOWN":
                return Sport.UNKNOWN;
            case "CANOE_KAYAK":
                return Sport.CANOE_KAYAK;
            case "ALPINE_SKIING_SNOWBOARD":
                return Sport.ALPINE_SKIING_SNOWBOARD;
            case "SWIMMING":
                return Sport.SWIMMING;
            case "SNOWBOARDING":
                return Sport.SNOWBOARDING;
            case "WHEELCHAIR_RACE":
                return Sport.WHEELCHAIR_RACE;
            case "OBSTACLE_RUN":
                return Sport.OBSTACLE_RUN;
            case "OTHER_SPORTS":
                return Sport.OTHER_SPORTS;
            case "MELLAREL":
                return Sport.MELLAREL;
            case "WALKING":
                return Sport.WALKING;
            case "INLINE_SKATING":
                return Sport.INLINE_SKATING;
            case "CYCLING":
                return Sport.CYCLING;
            case "TRIATHLON":
                return Sport.TRIATHLON;
            case "CROSS_COUNTRY_SKIING_BIATHLON":
                return Sport.CROSS_COUNTRY_SKIING_BIATHLON;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Returns whatever RoomDatabaseBuilder.execute returns, which may be the suspension marker
     * when the caller has to wait.
     */
    public Object findRaceById(long raceId, Continuation<? super Race> $completion) {
        final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM race WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQLite placeholders count from 1, so the single id goes to index 1.
        _statement.bindLong(_argIndex, raceId);
        // Each call gets its own signal, so cancelling one lookup leaves the others running.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new DaoQueryCallable(this, _statement, 4), $completion);
    }

    public Object insertRace(Race race, Continuation<? super Unit> $completion) {
        final TimetableCacheWriteTask _task = new TimetableCacheWriteTask(5, this, race);
        final DispatcherPolicy _db = this.__db;
        final boolean _isOpen = _db.isOpen();
        final Unit _unit = Unit.INSTANCE;
        final Object _result;
        // Runs inline when already inside a transaction, otherwise on the transaction context
        if (_isOpen && _db.inTransaction()) {
            _task.call();
            _result = _unit;
        } else {
            _result = BuildersKt.withContext(RoomDispatchers.transactionContext($completion.getContext(), RoomDispatchers.key, _db), new RoomTransactionBlock(_task, null), $completion);
        }
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends. Any other
        // result is replaced by Unit.INSTANCE.
        if (_result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return _result;
        }
        return _unit;
    }

    /**
     * Same dispatch as insertRace, but one task writes the whole list inside a single
     * RoomTransactionBlock.
     */
    public Object insertRaces(ArrayList races, Continuation<? super Unit> $completion) {
        final TimetableCacheWriteTask _task = new TimetableCacheWriteTask(7, races, this);
        final DispatcherPolicy _db = this.__db;
        final boolean _isOpen = _db.isOpen();
        final Unit _unit = Unit.INSTANCE;
        final Object _result;
        // Runs inline when already inside a transaction, otherwise on the transaction context
        if (_isOpen && _db.inTransaction()) {
            _task.call();
            _result = _unit;
        } else {
            _result = BuildersKt.withContext(RoomDispatchers.transactionContext($completion.getContext(), RoomDispatchers.key, _db), new RoomTransactionBlock(_task, null), $completion);
        }
        if (_result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return _result;
        }
        return _unit;
    }

}
