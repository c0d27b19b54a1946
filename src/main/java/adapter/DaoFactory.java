/*
 * Turns a fixed slot number into the text of one shared DELETE or UPDATE statement, which the
 * SharedSqlStatements base obtains through createQuery.
 */
package adapter;

import androidx.room.RoomDatabase;

import statements.SharedSqlStatements;

/**
 * The DAOs' shared delete statements, one per slot; a "?" is bound by the caller before it runs.
 */
public final class DaoFactory extends SharedSqlStatements {
    /**
     * Set once at construction; createQuery reads it each time it is called.
     */
    public final int slot;

    public DaoFactory(RoomDatabase database, int slot) {
        super(database);
        this.slot = slot;
    }

    @Override
    public final String createQuery() {
        // Slots are sparse: 0 to 4 and 18 to 24 have no statement and throw like any other unknown
        // value.
        switch (slot) {
            case 5: return "DELETE FROM event_settings";
            case 6: return "DELETE FROM timing_cache";
            case 7: return "DELETE FROM contact_info";
            case 8: return "DELETE FROM event WHERE id = ?";
            case 9: return "DELETE FROM event";
            case 10: return "DELETE FROM event_filter";
            case 11: return "DELETE FROM events_overview";
            case 12: return "DELETE FROM favourite_events_cache";
            case 13: return "DELETE FROM gps_session";
            case 14: return "DELETE FROM list_shortcuts_cache";
            // Slots 15 and 27 take a cutoff timestamp and remove only rows strictly older than it.
            case 15: return "DELETE FROM live_passing WHERE timestamp < ?";
            case 16: return "DELETE FROM live_passing WHERE participantId = ?";
            // Two placeholders, bound in order: the new isFavourite value first, then the event
            // id.
            case 17: return "UPDATE event SET isFavourite = ? WHERE id = ?";
            case 25: return "DELETE FROM race";
            case 26: return "DELETE FROM race_elevation_cache WHERE raceId = ?";
            case 27: return "DELETE FROM race_elevation_cache WHERE timestamp < ?";
            case 28: return "DELETE FROM race_elevation_cache";
            case 29: return "DELETE FROM ranking_filter WHERE raceId = ?";
            default: throw new IllegalArgumentException("No statement in slot " + slot);
        }
    }
}
