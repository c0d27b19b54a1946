package app.dao;

import nu.veldezo.event_core.data.model.RankingStatus;
import nu.veldezo.event_core.data.model.TimingType;

import adapter.DaoFactoryWithOwner;
import persistence.DispatcherPolicy;

public final class RankingDao {

    public final DispatcherPolicy __db;

    public final DaoFactoryWithOwner __insertAdapterOfRanking;
    public final DeleteQuery __preparedStmtOfDeleteRanking;
    public final DeleteQuery __preparedStmtOfDeleteRaceRankings;

    public RankingDao(DispatcherPolicy __db) {
        this.__db = __db;

        this.__insertAdapterOfRanking = new DaoFactoryWithOwner(__db, this);

        // Index 2 deletes every ranking. Index 3 deletes only the rows whose race_id matches the
        // bound value.
        this.__preparedStmtOfDeleteRanking = new DeleteQuery(__db, 2);
        this.__preparedStmtOfDeleteRaceRankings = new DeleteQuery(__db, 3);
    }

    /**
     * The match is exact and case-sensitive. Null throws NullPointerException and unknown names
     * throw IllegalArgumentException.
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
     * Every TimingType stored in the database must be listed here, or reading that row fails.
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

}
