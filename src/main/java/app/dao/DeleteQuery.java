/*
 * Supplies one of seven fixed DELETE statements to the shared statement base class, chosen by
 * queryIndex.
 */
package app.dao;

import persistence.DispatcherPolicy;
import statements.SharedSqlStatements;

public final class DeleteQuery extends SharedSqlStatements {

    // @formatter:off
    public final int queryIndex;
    // @formatter:on


    public DeleteQuery(DispatcherPolicy db, int queryIndex) {
        super(db);
        this.queryIndex = queryIndex;
    }

    @Override
    public final String createQuery() {
        // Indexes 0 to 5 each pick a table. Any other value, including 6 and negatives, falls to
        // the timetable_cache delete, whose one raceId parameter the caller must bind.
        switch (queryIndex) {
            // @formatter:off
            case 0: return "DELETE FROM ranking_filter";
            case 1: return "DELETE FROM rankings_cache";
            case 2: return "DELETE FROM ranking";
            case 3: return "DELETE FROM ranking WHERE race_id=?";
            case 4: return "DELETE FROM sponsor_category";
            case 5: return "DELETE FROM timeline";
            // @formatter:on
            default: return "DELETE FROM timetable_cache WHERE raceId=?";

        }
    }

}
