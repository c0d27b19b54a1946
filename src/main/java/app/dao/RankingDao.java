/*
 * Stores Ranking rows in the ranking table and reads them back by race. Status and timing type are
 * written as fixed names through the RankingStatusMapping ordinal tables and read back by name
 * through toRankingStatus and toTimingType, so both directions must list the same names. Writes
 * run as Room transactions, and deleteRaceRankings hands its work to ParameterizedDeleteCall,
 * which uses the statement in __preparedStmtOfDeleteRaceRankings.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Ranking;

import nu.veldezo.event_core.data.model.RankingStatus;
import nu.veldezo.event_core.data.model.TimingType;

import adapter.DaoFactoryWithOwner;
import persistence.DispatcherPolicy;

public final class RankingDao {

    public final DispatcherPolicy __db;

    public final DaoFactoryWithOwner __insertAdapterOfRanking;
    /**
     * DeleteQuery index 2, DELETE FROM ranking, used by deleteAll.
     */
    public final DeleteQuery __preparedStmtOfDeleteRanking;
    /**
     * DeleteQuery index 3, which deletes by race_id. ParameterizedDeleteCall reads this field and
     * __db directly.
     */
    public final DeleteQuery __preparedStmtOfDeleteRaceRankings;

    public RankingDao(DispatcherPolicy __db) {
        this.__db = __db;

        this.__insertAdapterOfRanking = new DaoFactoryWithOwner(__db, this);

        this.__preparedStmtOfDeleteRanking = new DeleteQuery(__db, 2);
        this.__preparedStmtOfDeleteRaceRankings = new DeleteQuery(__db, 3);
    }

    /**
     * Exact, case-sensitive match on the stored text. Anything else, such as official, throws
     * IllegalArgumentException.
     */
    public static final RankingStatus toRankingStatus(RankingDao dao, String value) {
        switch (value) {
            case "OFFICIAL":
                return RankingStatus.OFFICIAL;
            case "UNOFFICIAL":
                return RankingStatus.UNOFFICIAL;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Accepts only the three names that __TimingType_enumToString writes. Any other stored text
     * throws.
     */
    public static final TimingType toTimingType(RankingDao dao, String value) {
        switch (value) {
            case "CHIPTIME":
                return TimingType.CHIPTIME;
            case "RACETIME":
                return TimingType.RACETIME;
            case "GUNTIME":
                return TimingType.GUNTIME;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    public static final String COLUMNS = "`id`,`race_id`,`name`,`enabled`,`status`,`timingType`";

    /**
     * Works in two steps: the ordinal picks a case number from RankingStatusMapping, then the case
     * number picks the text. For example, OFFICIAL has case 1 and becomes "OFFICIAL". A constant
     * without a table entry has case 0 and throws NoWhenBranchMatchedException, and a null status
     * throws NullPointerException at ordinal().
     */
    private static String __RankingStatus_enumToString(RankingStatus value) {
        switch (RankingStatusMapping.$SwitchMap$nu$veldezo$event_core$data$model$RankingStatus[value.ordinal()]) {
            case 1:
                return "OFFICIAL";
            case 2:
                return "UNOFFICIAL";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Same two-step lookup using the TimingType table: CHIPTIME is case 1, RACETIME is 2 and
     * GUNTIME is 3. A constant without a table entry hits case 0 and throws.
     */
    private static String __TimingType_enumToString(TimingType value) {
        switch (RankingStatusMapping.$SwitchMap$nu$veldezo$event_core$data$model$TimingType[value.ordinal()]) {
            case 1:
                return "CHIPTIME";
            case 2:
                return "RACETIME";
            case 3:
                return "GUNTIME";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Binds a ranking to columns 1 to 6 in COLUMNS order; its race id goes to race_id, the column
     * the race delete matches.
     */
    public final void bindRanking(SupportSQLiteStatement statement, Ranking entity) {
        // The race id goes into column 2 as a long. name may be null and uses bindText, while both
        // enum texts are never null, because the lookups throw instead.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getRaceId());
        Columns.bindText(statement, 3, entity.getName());
        statement.bindLong(4, entity.getEnabled() ? 1L : 0L);
        statement.bindString(5, __RankingStatus_enumToString(entity.getStatus()));
        statement.bindString(6, __TimingType_enumToString(entity.getTimingType()));
    }

    /**
     * Reads the cursor's current row, so the caller must have moved to it first. The column names
     * match COLUMNS, including race_id.
     */
    public final Ranking readRanking(Cursor cursor) {
        return new Ranking(
                Columns.longValue(cursor, "id"),
                Columns.longValue(cursor, "race_id"),
                Columns.text(cursor, "name"),
                Columns.booleanValue(cursor, "enabled"),
                toRankingStatus(this, Columns.requireText(cursor, "status")),
                toTimingType(this, Columns.requireText(cursor, "timingType")));
    }

    /**
     * Inserts the whole list in one transaction, so either every ranking is stored or, if one
     * insert fails, none are.
     */
    public Object insertRankings(final List<Ranking> rankings, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertAdapterOfRanking.insert(rankings);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Removes the rankings of one race (ParameterizedDeleteCall variant 1).
     */
    public Object deleteRaceRankings(long raceId, Continuation<? super Unit> $completion) {
        // The true argument makes Room run the call on its transaction executor, and the call then
        // opens its own transaction.
        return CoroutinesRoom.execute(__db, true, new ParameterizedDeleteCall(this, raceId, 1), $completion);
    }

    public Object deleteAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Statement from DeleteQuery index 2, which clears every ranking regardless of
                // race.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRanking.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Given back in the outer finally, so it returns to the holder even if
                    // beginTransaction throws.
                    __preparedStmtOfDeleteRanking.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * The stored rankings of one race, in id order.
     */
    public LiveData<List<Ranking>> observeRaceRankings(long raceId) {
        // The ORDER BY fixes the list order. An unknown race id gives an empty list, not null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ranking WHERE race_id = ? ORDER BY id", 1);
        _statement.bindLong(1, raceId);
        // Only the ranking table is watched, so any change to it, for any race, reruns the query.
        return __db.getInvalidationTracker().createLiveData(new String[] {"ranking"}, false, new Callable<List<Ranking>>() {
            @Override
            public List<Ranking> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<Ranking> _result = new ArrayList<Ranking>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readRanking(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is returned only when this callable is collected, since
                // every rerun needs it bound.
                _statement.release();
            }
        });
    }
}
