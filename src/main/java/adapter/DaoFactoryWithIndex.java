/*
 * Gives each numeric slot the insert statement of one table and routes the binding of an entity to
 * the DAO passed as owner. createQuery and bind switch on the same slots, so a slot pairs its SQL
 * text with its binder. The EntityInsertionAdapter base compiles the text and calls bind once per
 * inserted entity. The owner is cast to the slot's DAO type and the entity to that table's model,
 * so a mismatched owner or entity fails with ClassCastException during binding.
 */
package adapter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.CacheDao;
import app.dao.EventDaos;
import app.dao.EventRepository;
import app.dao.FavouriteEventsDao;
import app.dao.LiveDaos;
import app.dao.LivePassingDao;
import app.dao.RaceDao;
import app.dao.RankingFilterDao;
import app.dao.RankingsCacheDao;
import app.dao.SettingsDaos;
import app.dao.SponsorCategoryDao;
import app.dao.TimelineDao;
import app.dao.TimetableCacheDao;
import app.dao.TimingCacheDao;
import app.dao.TrackingDaos;
import app.dao.WeatherDao;

import app.event.display.AnonymousSettings;
import app.event.display.EventFilter;
import app.event.display.FavouriteEventsCache;
import app.event.display.ParticipantPassings;
import app.event.display.RaceElevationCache;
import app.event.display.TimetableCache;

import nu.veldezo.event_core.data.db.ListShortcutsCache;
import nu.veldezo.event_core.data.db.RankingsCache;
import nu.veldezo.event_core.data.model.ContactInfo;
import nu.veldezo.event_core.data.model.Event;
import nu.veldezo.event_core.data.model.EventsOverview;
import nu.veldezo.event_core.data.model.LivePassing;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.RankingFilter;
import nu.veldezo.event_core.data.model.SponsorCategory;
import nu.veldezo.event_core.data.model.Timeline;

/**
 * The DAOs' insert adapters, one per slot: the insert statement of the slot's table, and the owner
 * DAO binds the entity (its converters live there). Slot 1 aborts on an existing event so that the
 * upsert can update it instead; every other slot replaces the stored row.
 */
public final class DaoFactoryWithIndex extends EntityInsertionAdapter<Object> {
    /**
     * Typed as Object because the slots need different DAO types; bind casts it to the type its
     * slot requires.
     */
    public final Object owner;
    /**
     * Valid slots are 0, 1, 4 to 11 and 19 to 25; any other value throws IllegalArgumentException
     * once createQuery or bind runs.
     */
    public final int slot;

    public DaoFactoryWithIndex(RoomDatabase database, Object owner, int slot) {
        super(database);
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    protected String createQuery() {
        switch (slot) {
            // The column list comes from EventDaos.COLUMNS and gets 31 placeholders, which must
            // match what bindEvent binds; placeholders(31) yields one ? followed by 30 ",?"
            // pieces.
            case 0: return "INSERT OR REPLACE INTO `event` (" + EventDaos.COLUMNS + ") VALUES (" + placeholders(31) + ")";
            // Unlike slot 0, a row clashing with a stored key makes this insert fail instead of
            // replacing the stored row.
            case 1: return "INSERT OR ABORT INTO `event` (" + EventDaos.COLUMNS + ") VALUES (" + placeholders(31) + ")";
            case 4: return "INSERT OR REPLACE INTO `event_settings` (`eventId`,`settings`) VALUES (?,?)";
            case 5: return "INSERT OR REPLACE INTO `timing_cache` (`participantId`,`passings`) VALUES (?,?)";
            case 6: return "INSERT OR REPLACE INTO `contact_info` (`eventId`,`contactInfo`) VALUES (?,?)";
            // The id is written as the literal 0 in every row, leaving nine placeholders for the
            // columns named in LiveDaos.COLUMNS.
            case 7: return "INSERT OR REPLACE INTO `event_filter` (`id`," + LiveDaos.COLUMNS + ") VALUES (0,?,?,?,?,?,?,?,?,?)";
            // Also a fixed id 0; the three bound values fill sports, countries and collections, in
            // that order.
            case 8: return "INSERT OR REPLACE INTO `events_overview` (`id`,`sports`,`countries`,`collections`) VALUES (0,?,?,?)";
            case 9: return "INSERT OR REPLACE INTO `favourite_events_cache` (`id`,`events`) VALUES (?,?)";
            case 10: return "INSERT OR REPLACE INTO `list_shortcuts_cache` (`eventId`,`shortcuts`) VALUES (?,?)";
            case 11: return "INSERT OR REPLACE INTO `live_passing` (" + LivePassingDao.COLUMNS + ") VALUES (?,?,?,?,?,?,?)";
            // Races get 19 placeholders for RaceDao.COLUMNS, which bindRace fills in column order.
            case 19: return "INSERT OR REPLACE INTO `race` (" + RaceDao.COLUMNS + ") VALUES (" + placeholders(19) + ")";
            case 20: return "INSERT OR REPLACE INTO `race_elevation_cache` (`raceId`,`elevationData`,`timestamp`) VALUES (?,?,?)";
            case 21: return "INSERT OR REPLACE INTO `ranking_filter` (`raceId`,`selections`) VALUES (?,?)";
            case 22: return "INSERT OR REPLACE INTO `rankings_cache` (`raceId`,`rankings`) VALUES (?,?)";
            case 23: return "INSERT OR REPLACE INTO `sponsor_category` (`id`,`name`,`sponsors`) VALUES (?,?,?)";
            case 24: return "INSERT OR REPLACE INTO `timeline` (" + TimelineDao.COLUMNS + ") VALUES (?,?,?,?,?,?)";
            case 25: return "INSERT OR REPLACE INTO `timetable_cache` (`raceId`,`items`) VALUES (?,?)";
            default: throw new IllegalArgumentException("No insert adapter in slot " + slot);
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // Uses the same slots as createQuery, so each owner below must be the DAO that binds the
        // columns of that slot's SQL.
        switch (slot) {
            // Slots 0 and 1 share the event binder; only their conflict clause differs.
            case 0:
            case 1:
                ((EventDaos) owner).bindEvent(statement, (Event) entity);
                return;
            case 4:
                ((EventRepository) owner).bindSettings(statement, (AnonymousSettings) entity);
                return;
            case 5:
                ((TimingCacheDao) owner).bindPassings(statement, (ParticipantPassings) entity);
                return;
            case 6:
                ((WeatherDao) owner).bindContactInfo(statement, (ContactInfo) entity);
                return;
            // Because the id is fixed in the SQL, bindFilter has just the nine placeholders to
            // fill.
            case 7:
                ((LiveDaos) owner).bindFilter(statement, (EventFilter) entity);
                return;
            case 8:
                ((SettingsDaos) owner).bindOverview(statement, (EventsOverview) entity);
                return;
            case 9:
                ((FavouriteEventsDao) owner).bindCache(statement, (FavouriteEventsCache) entity);
                return;
            case 10:
                ((TrackingDaos) owner).bindShortcuts(statement, (ListShortcutsCache) entity);
                return;
            case 11:
                ((LivePassingDao) owner).bindPassing(statement, (LivePassing) entity);
                return;
            case 19:
                ((RaceDao) owner).bindRace(statement, (Race) entity);
                return;
            case 20:
                ((CacheDao) owner).bindElevation(statement, (RaceElevationCache) entity);
                return;
            case 21:
                ((RankingFilterDao) owner).bindFilter(statement, (RankingFilter) entity);
                return;
            case 22:
                ((RankingsCacheDao) owner).bindCache(statement, (RankingsCache) entity);
                return;
            case 23:
                ((SponsorCategoryDao) owner).bindCategory(statement, (SponsorCategory) entity);
                return;
            case 24:
                ((TimelineDao) owner).bindTimeline(statement, (Timeline) entity);
                return;
            case 25:
                ((TimetableCacheDao) owner).bindCache(statement, (TimetableCache) entity);
                return;
            // Mirrors the default of createQuery for slots without an insert adapter.
            default:
                throw new IllegalArgumentException("No insert adapter in slot " + slot);
        }
    }

    /**
     * Joins count question marks with commas for a VALUES clause: count 3 gives ?,?,? and a count
     * of 0 or less gives an empty string, since the loop never runs.
     */
    static String placeholders(int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only the first mark has no leading comma, so the list neither starts nor ends with
            // one.
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }
}
