/*
 * Maps Race objects to and from the race table, which stores plain columns plus JSON text for
 * stats, courses, timing loops and participants. bindRace writes a race for the insert and update
 * adapters, and readRace rebuilds one from a cursor; both take the shared EventListConverter from
 * lazyLookup. Enum columns hold constant names, read back through the static to-enum converters.
 * Suspending writes go through transaction tasks or CoroutinesRoom, and the observe methods return
 * LiveData that reruns on any change to race.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import adapter.OverlayRepository;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.converter.EventListConverter;
import nu.veldezo.event_core.data.db.Columns;
import persistence.RoomDispatchers;
import androidx.room.RoomSQLiteQuery;
import persistence.RoomTransactionBlock;
import kotlinx.coroutines.BuildersKt;
import lazy.LazyFactory;
import providers.DaoProvider;

import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.data.model.PassingTriggerType;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.RaceStartType;
import nu.veldezo.event_core.data.model.RaceState;
import nu.veldezo.event_core.data.model.RaceStats;
import nu.veldezo.event_core.data.model.Sport;
import nu.veldezo.event_core.data.model.TimingLoop;

public final class RaceDao {

    /**
     * Cast to EventListConverter at every use, inside __eventListConverter.
     */
    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfRace;
    public final OverlayRepository __updateAdapterOfRace;
    public final DaoFactory __preparedStmtOfDeleteAll;

    public RaceDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 23));
        this.__db = __db;

        this.__insertAdapterOfRace = new DaoFactoryWithIndex(__db, this, 19);

        // Built with this dao and 5. updateRace hands races to it through handle.
        this.__updateAdapterOfRace = new OverlayRepository(__db, this, 5);

        // Its statement is acquired and released around each deleteAll call.
        this.__preparedStmtOfDeleteAll = new DaoFactory(__db, 25);
    }

    /**
     * Matches the stored text exactly, so any difference in case or spacing throws. A null value
     * makes the string switch throw NullPointerException, which is why readRace checks for null
     * first.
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
     * Accepts only GUNTIME and CHIPTIME. Any other text, such as RACETIME, throws
     * IllegalArgumentException naming the value.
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
     * One case per stored Sport name. bindRace writes sports with name(), so a Sport constant
     * without a case here makes reading that race back throw.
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
     * The query callable gets this dao and the bound statement. The false argument runs it outside
     * a transaction, and the new CancellationSignal lets cancelling the coroutine abort the query.
     */
    public Object findRaceById(long raceId, Continuation<? super Race> $completion) {
        final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM race WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, raceId);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new DaoQueryCallable(this, _statement, 4), $completion);
    }

    /**
     * Suspending write of one race through a TimetableCacheWriteTask built with this dao and the
     * race.
     */
    public Object insertRace(Race race, Continuation $completion) {
        final TimetableCacheWriteTask _task = new TimetableCacheWriteTask(5, this, race);
        final DispatcherPolicy _db = this.__db;
        final boolean _isOpen = _db.isOpen();
        final Unit _unit = Unit.INSTANCE;
        final Object _result;
        // Runs inline when already inside a transaction, otherwise on the transaction context
        if (_isOpen && _db.inTransaction()) {
            // Inline, the task runs on the caller's thread while the caller's transaction is open.
            // Its return value is dropped and Unit is reported.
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
     * The task takes the list before the dao, the reverse of the (dao, race) order used in
     * insertRace.
     */
    public Object insertRaces(ArrayList races, Continuation $completion) {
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

    // The race table's columns in the order the insert and update statements bind them.
    public static final String COLUMNS = "`id`,`eventId`,`name`,`slug`,`description`,`image`,`startDate`,`distance`,`state`,`sport`,`startType`,`passingTriggerType`,`color`,`static`,`isTrackable`,`stats`,`courses`,`timingLoops`,`participants`";
    /**
     * Same names and order as COLUMNS, so parameter n of either string is bindRace's column n.
     */
    public static final String SET_COLUMNS = "`id` = ?,`eventId` = ?,`name` = ?,`slug` = ?,`description` = ?,`image` = ?,`startDate` = ?,`distance` = ?,`state` = ?,`sport` = ?,`startType` = ?,`passingTriggerType` = ?,`color` = ?,`static` = ?,`isTrackable` = ?,`stats` = ?,`courses` = ?,`timingLoops` = ?,`participants` = ?";

    /**
     * Generic list types that let the converter turn JSON arrays back into typed lists. bindRace
     * and readRace share them.
     */
    private static final java.lang.reflect.Type COURSES = EventListConverter.listOf(Race.Course.class);
    private static final java.lang.reflect.Type TIMING_LOOPS = EventListConverter.listOf(TimingLoop.class);
    private static final java.lang.reflect.Type PARTICIPANTS = EventListConverter.listOf(Participant.class);

    /**
     * Casts lazyLookup's value on every call, so any other value type throws ClassCastException.
     */
    private EventListConverter __eventListConverter() {
        return (EventListConverter) lazyLookup.getValue();
    }

    /**
     * Binds a race to columns 1 to 19 in COLUMNS order. The insert adapter (index 19) and the
     * update adapter (index 5, which binds the id again as 20) share it.
     */
    public final void bindRace(SupportSQLiteStatement statement, Race entity) {
        final EventListConverter converter = __eventListConverter();
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEventId());
        // name goes through bindString, unlike the nullable text columns that use
        // Columns.bindText, and readRace reads it back with requireText.
        statement.bindString(3, entity.getName());
        Columns.bindText(statement, 4, entity.getSlug());
        Columns.bindText(statement, 5, entity.getDescription());
        Columns.bindText(statement, 6, entity.getImage());
        // The start date is stored as the converter's text form and read back with
        // toZonedDateTime.
        Columns.bindText(statement, 7, converter.fromZonedDateTime(entity.getStartDate()));
        statement.bindDouble(8, entity.getDistance());
        // State is stored by name() with no null check. It is read back with RaceState.valueOf,
        // which throws for an unknown name.
        statement.bindString(9, entity.getState().name());
        // Each nullable enum becomes its name() or SQL NULL. readRace maps NULL back to null
        // before calling the converters.
        Columns.bindText(statement, 10, entity.getSport() == null ? null : entity.getSport().name());
        Columns.bindText(statement, 11, entity.getStartType() == null ? null : entity.getStartType().name());
        Columns.bindText(statement, 12, entity.getPassingTriggerType() == null ? null : entity.getPassingTriggerType().name());
        Columns.bindText(statement, 13, entity.getColor());
        // Booleans are stored as 1 or 0. For example, a static race that is not trackable binds 1
        // to column 14 and 0 to column 15.
        statement.bindLong(14, entity.getStatic() ? 1L : 0L);
        statement.bindLong(15, entity.isTrackable() ? 1L : 0L);
        // Stats may be null and goes through bindText. The three lists below are bound with
        // bindString and read with requireText.
        Columns.bindText(statement, 16, converter.toJson(entity.getStats(), RaceStats.class));
        statement.bindString(17, converter.toJson(entity.getCourses(), COURSES));
        statement.bindString(18, converter.toJson(entity.getTimingLoops(), TIMING_LOOPS));
        statement.bindString(19, converter.toJson(entity.getParticipants(), PARTICIPANTS));
    }

    /**
     * Reads the race at the cursor's row. The enum columns go through the converters above, so a
     * name they do not list fails the read.
     */
    public final Race readRace(Cursor cursor) {
        // The nullable enum texts are read first, so each can be checked for null before its
        // converter runs.
        final EventListConverter converter = __eventListConverter();
        final String sport = Columns.text(cursor, "sport");
        final String startType = Columns.text(cursor, "startType");
        final String passingTriggerType = Columns.text(cursor, "passingTriggerType");
        final List<Race.Course> courses = converter.fromJson(Columns.requireText(cursor, "courses"), COURSES);
        final List<TimingLoop> timingLoops = converter.fromJson(Columns.requireText(cursor, "timingLoops"), TIMING_LOOPS);
        final List<Participant> participants = converter.fromJson(Columns.requireText(cursor, "participants"), PARTICIPANTS);
        // Constructor arguments follow COLUMNS order. stats is the only JSON column read with text
        // rather than requireText.
        return new Race(
                Columns.longValue(cursor, "id"),
                Columns.longValue(cursor, "eventId"),
                Columns.requireText(cursor, "name"),
                Columns.text(cursor, "slug"),
                Columns.text(cursor, "description"),
                Columns.text(cursor, "image"),
                converter.toZonedDateTime(Columns.text(cursor, "startDate")),
                Columns.doubleValue(cursor, "distance"),
                RaceState.valueOf(Columns.requireText(cursor, "state")),
                sport == null ? null : toSport(this, sport),
                startType == null ? null : toRaceStartType(this, startType),
                passingTriggerType == null ? null : toPassingTriggerType(this, passingTriggerType),
                Columns.text(cursor, "color"),
                Columns.booleanValue(cursor, "static"),
                Columns.booleanValue(cursor, "isTrackable"),
                converter.fromJson(Columns.text(cursor, "stats"), RaceStats.class),
                courses,
                timingLoops,
                participants);
    }

    /**
     * Collects every remaining row. The cursor must sit before its first row, as a fresh query
     * cursor does, or rows up to the current one are skipped.
     */
    private List<Race> readRaces(Cursor cursor) {
        // getCount only sizes the list up front. An empty table yields an empty list, never null.
        final List<Race> _result = new ArrayList<Race>(cursor.getCount());
        while (cursor.moveToNext()) {
            _result.add(readRace(cursor));
        }
        return _result;
    }

    /**
     * Every stored race, again whenever the race table changes.
     */
    public LiveData<List<Race>> observeRaces() {
        // With no WHERE clause, every row of race is returned, in no guaranteed order.
        final String _sql = "SELECT * FROM race";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The false argument runs the query outside a transaction. The statement stays with this
        // callable and goes back to the pool in finalize, once the callable is garbage-collected.
        return __db.getInvalidationTracker().createLiveData(new String[] {"race"}, false, new Callable<List<Race>>() {
            @Override
            public List<Race> call() {
                // Runs on each invalidation of race. The null signal means these reruns cannot be
                // cancelled.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readRaces(_cursor);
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
     * One race, or null while it is not stored.
     */
    public LiveData<Race> observeRace(long raceId) {
        final String _sql = "SELECT * FROM race WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The id is bound once here, and every rerun reuses it.
        _statement.bindLong(1, raceId);
        // Any change to the race table reruns this query, even a change that touches other races.
        return __db.getInvalidationTracker().createLiveData(new String[] {"race"}, false, new Callable<Race>() {
            @Override
            public Race call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readRace(_cursor) : null;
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
     * The race of a stored participant, or null when the participant or its race is not stored.
     */
    public Object findRaceByParticipant(long participantId, Continuation<? super Race> $completion) {
        // Selecting only race.* keeps participant's id column from clashing with race's id when
        // readRace looks up columns by name.
        final String _sql = "SELECT race.* FROM race INNER JOIN participant ON participant.raceId = race.id WHERE participant.id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, participantId);
        // createCancellationSignal gives the query a signal that the coroutine's cancellation can
        // trigger.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Race>() {
            @Override
            public Race call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readRace(_cursor) : null;
                } finally {
                    _cursor.close();
                    // Released right after close, since this one-shot read never reruns, unlike
                    // the LiveData callables that release in finalize.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Rewrites a stored race; a race that is not stored is left out.
     */
    public Object updateRace(final Race race, Continuation<? super Unit> $completion) {
        // The true argument makes Room run the callable on its transaction executor, and the
        // explicit begin and end below then wrap the update.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // handle receives the race captured from updateRace's parameter, hence that
                    // parameter's final modifier.
                    __updateAdapterOfRace.handle(race);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Empties the race table inside one transaction, using the prepared statement from
     * __preparedStmtOfDeleteAll.
     */
    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // A failure here skips setTransactionSuccessful, so endTransaction rolls
                        // the delete back.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Released in the outer finally, so the statement returns even when
                    // beginTransaction or the delete throws.
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, $completion);
    }
}
