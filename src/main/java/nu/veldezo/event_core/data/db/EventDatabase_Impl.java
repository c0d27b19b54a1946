/*
 * Backs EventDatabase with a schema held as data. TABLES maps each table name to its CREATE
 * statement, and that one map drives creating, dropping and clearing the tables, the column check,
 * and the table list of the invalidation tracker. createOpenHelper hands Room a delegate that
 * creates or drops every table and records identityHash() in Room's master table. Room compares
 * that hash with the one stored on disk, and calls onValidateSchema to compare each table's
 * columns, parsed from its CREATE statement by COLUMN, with the columns found on disk. Each DAO
 * getter builds its DAO on the first call and returns the same instance after that.
 * getRequiredTypeConverters tells Room which converter classes each DAO reads through.
 */
package nu.veldezo.event_core.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.converter.EventListConverter;
import app.dao.CacheDao;
import app.dao.EventDao;
import app.dao.EventDaos;
import app.dao.EventRepository;
import app.dao.FavouriteEventsDao;
import app.dao.LiveDaos;
import app.dao.LivePassingDao;
import app.dao.NotificationsDao;
import app.dao.ParticipantDao;
import app.dao.ParticipantMellaRelStatsDao;
import app.dao.ParticipantSplitsDao;
import app.dao.PoiCacheDao;
import app.dao.ProfileDao;
import app.dao.RaceDao;
import app.dao.RankingDao;
import app.dao.RankingFilterDao;
import app.dao.RankingsCacheDao;
import app.dao.SettingsDaos;
import app.dao.SponsorCategoryDao;
import app.dao.TimeDao;
import app.dao.TimelineDao;
import app.dao.TimetableCacheDao;
import app.dao.TimingCacheDao;
import app.dao.TrackingDaos;
import app.dao.WeatherDao;
import app.dao.GpsSessionDao;
import app.dao.WeatherDaos;
import app.typeconverter.EventAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EventDatabase's implementation in the form Room generates it: the tables and their schema
 * check, the invalidation tracker over the same tables, and each DAO built once on this database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDatabase_Impl extends EventDatabase {
    // The schema version passed to the RoomOpenHelper delegate. Room compares it with the version
    // stored in the database file to decide whether to create the tables, upgrade the file or open
    // it as it is.
    static final int VERSION = 2;

    /**
     * Table name to CREATE statement; the schema's identity is derived from these statements, so
     * a changed table needs a new VERSION (the builder migrates destructively).
     */
    static final Map<String, String> TABLES = new LinkedHashMap<String, String>();

    static {
        // The order of these puts sets the order in which tables are created, dropped and cleared.
        // It is also the order in which their statements are joined for identityHash, so moving a
        // line changes the hash just as editing one does.
        TABLES.put("event", "CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `city` TEXT, `country` TEXT, `date` TEXT, `datePeriod` TEXT, `description` TEXT, `state` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `icon` TEXT, `logoUrl` TEXT, `headerUrl` TEXT, `backgroundUrl` TEXT, `scheduleUrl` TEXT, `resultsUrl` TEXT, `timelineTitle` TEXT, `timelineText` TEXT, `timelineImage` TEXT, `trackingTitle` TEXT, `trackingText` TEXT, `trackingImage` TEXT, `participantCount` INTEGER, `hideActionButton` INTEGER NOT NULL, `hidesNationality` INTEGER NOT NULL, `featureKey` TEXT, `closeChannelId` TEXT, `application` TEXT, `races` TEXT NOT NULL, `settings` TEXT, `isFavourite` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        TABLES.put("event_settings", "CREATE TABLE IF NOT EXISTS `event_settings` (`eventId` INTEGER NOT NULL, `settings` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
        TABLES.put("favourite_events_cache", "CREATE TABLE IF NOT EXISTS `favourite_events_cache` (`id` INTEGER NOT NULL, `events` TEXT NOT NULL, PRIMARY KEY(`id`))");
        TABLES.put("event_filter", "CREATE TABLE IF NOT EXISTS `event_filter` (`id` INTEGER NOT NULL, `query` TEXT, `categories` TEXT, `dateFrom` TEXT, `dateTo` TEXT, `distances` TEXT, `includePast` INTEGER NOT NULL, `location` TEXT, `sorting` TEXT, `state` TEXT, PRIMARY KEY(`id`))");
        TABLES.put("events_overview", "CREATE TABLE IF NOT EXISTS `events_overview` (`id` INTEGER NOT NULL, `sports` TEXT NOT NULL, `countries` TEXT NOT NULL, `collections` TEXT NOT NULL, PRIMARY KEY(`id`))");
        TABLES.put("list_shortcuts_cache", "CREATE TABLE IF NOT EXISTS `list_shortcuts_cache` (`eventId` INTEGER NOT NULL, `shortcuts` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
        TABLES.put("shortcut", "CREATE TABLE IF NOT EXISTS `shortcut` (`id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `buttonText` TEXT, `url` TEXT, PRIMARY KEY(`id`))");
        TABLES.put("timeline", "CREATE TABLE IF NOT EXISTS `timeline` (`eventId` INTEGER NOT NULL, `items` TEXT NOT NULL, `highlights` TEXT NOT NULL, `shortcuts` TEXT NOT NULL, `updates` TEXT NOT NULL, `pagination` TEXT, PRIMARY KEY(`eventId`))");
        TABLES.put("timetable_cache", "CREATE TABLE IF NOT EXISTS `timetable_cache` (`raceId` INTEGER NOT NULL, `items` TEXT NOT NULL, PRIMARY KEY(`raceId`))");
        TABLES.put("timing_cache", "CREATE TABLE IF NOT EXISTS `timing_cache` (`participantId` INTEGER NOT NULL, `passings` TEXT NOT NULL, PRIMARY KEY(`participantId`))");
        TABLES.put("race", "CREATE TABLE IF NOT EXISTS `race` (`id` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `name` TEXT NOT NULL, `slug` TEXT, `description` TEXT, `image` TEXT, `startDate` TEXT, `distance` REAL NOT NULL, `state` TEXT NOT NULL, `sport` TEXT, `startType` TEXT, `passingTriggerType` TEXT, `color` TEXT, `static` INTEGER NOT NULL, `isTrackable` INTEGER NOT NULL, `stats` TEXT, `courses` TEXT NOT NULL, `timingLoops` TEXT NOT NULL, `participants` TEXT NOT NULL, PRIMARY KEY(`id`))");
        TABLES.put("race_elevation_cache", "CREATE TABLE IF NOT EXISTS `race_elevation_cache` (`raceId` INTEGER NOT NULL, `elevationData` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`raceId`))");
        TABLES.put("poi_cache", "CREATE TABLE IF NOT EXISTS `poi_cache` (`eventId` INTEGER NOT NULL, `pois` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
        TABLES.put("participant", "CREATE TABLE IF NOT EXISTS `participant` (`id` INTEGER NOT NULL, `raceId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `displayName` TEXT, `bib` TEXT, `description` TEXT, `gender` TEXT, `state` TEXT NOT NULL, `race` TEXT, `event` TEXT, `profile` TEXT, `positions` TEXT NOT NULL, `splits` TEXT NOT NULL, `scheduledStart` TEXT, `actualStart` TEXT, `startTime` TEXT, `finishTime` TEXT, `distance` REAL, `pausedAt` TEXT, `isMe` INTEGER NOT NULL, `isFollowing` INTEGER NOT NULL, `isFavourite` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isTrackable` INTEGER NOT NULL, `profileVisible` INTEGER, `plusMember` INTEGER NOT NULL, `externalId` TEXT, PRIMARY KEY(`id`))");
        TABLES.put("participant_splits", "CREATE TABLE IF NOT EXISTS `participant_splits` (`participantId` INTEGER NOT NULL, `splits` TEXT NOT NULL, PRIMARY KEY(`participantId`))");
        TABLES.put("participant_mella_rel_stats", "CREATE TABLE IF NOT EXISTS `participant_mella_rel_stats` (`participantId` INTEGER NOT NULL, `stats` TEXT NOT NULL, PRIMARY KEY(`participantId`))");
        TABLES.put("live_passing", "CREATE TABLE IF NOT EXISTS `live_passing` (`id` INTEGER NOT NULL, `participantId` INTEGER NOT NULL, `participant` TEXT NOT NULL, `timingLoop` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `speed` REAL NOT NULL, `delay` TEXT, PRIMARY KEY(`id`))");
        TABLES.put("profile", "CREATE TABLE IF NOT EXISTS `profile` (`id` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `avatarUrl` TEXT, `dateOfBirth` TEXT, `gender` TEXT, `country` TEXT, `pinCode` TEXT, `isPrivate` INTEGER NOT NULL, `isVerified` INTEGER NOT NULL, `newsletterSubscribed` INTEGER NOT NULL, `followersCount` INTEGER NOT NULL, `followingCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `participant` TEXT, `linkedParticipant` TEXT, `eventSettings` TEXT, PRIMARY KEY(`id`))");
        TABLES.put("notifications_cache", "CREATE TABLE IF NOT EXISTS `notifications_cache` (`eventId` INTEGER NOT NULL, `notifications` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
        // `race_id` is spelled in snake case, unlike the other columns. DAO queries must use this
        // spelling, and the schema check compares column names as exact strings.
        TABLES.put("ranking", "CREATE TABLE IF NOT EXISTS `ranking` (`id` INTEGER NOT NULL, `race_id` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER NOT NULL, `status` TEXT NOT NULL, `timingType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        TABLES.put("ranking_filter", "CREATE TABLE IF NOT EXISTS `ranking_filter` (`raceId` INTEGER NOT NULL, `selections` TEXT NOT NULL, PRIMARY KEY(`raceId`))");
        TABLES.put("rankings_cache", "CREATE TABLE IF NOT EXISTS `rankings_cache` (`raceId` INTEGER NOT NULL, `rankings` TEXT NOT NULL, PRIMARY KEY(`raceId`))");
        TABLES.put("contact_info", "CREATE TABLE IF NOT EXISTS `contact_info` (`eventId` INTEGER NOT NULL, `contactInfo` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
        TABLES.put("weather_alert", "CREATE TABLE IF NOT EXISTS `weather_alert` (`id` INTEGER NOT NULL, `attributionURL` TEXT, `certainty` TEXT, `countryCode` TEXT, `description` TEXT NOT NULL, `detailsUrl` TEXT NOT NULL, `eventSource` TEXT, `expireTime` TEXT, `importance` TEXT, `issuedTime` TEXT, `severity` TEXT NOT NULL, `source` TEXT NOT NULL, `urgency` TEXT, `lastUpdatedTimestamp` INTEGER NOT NULL, `selectedEventId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Unlike the other weather tables, this one has a TEXT `id` as its key and a nullable
        // `selectedEventId`.
        TABLES.put("current_weather", "CREATE TABLE IF NOT EXISTS `current_weather` (`id` TEXT NOT NULL, `conditionCode` TEXT NOT NULL, `daylight` INTEGER NOT NULL, `humidity` REAL NOT NULL, `name` TEXT NOT NULL, `precipitationIntensity` REAL NOT NULL, `pressure` REAL NOT NULL, `pressureTrend` TEXT NOT NULL, `temperature` REAL NOT NULL, `temperatureApparent` REAL NOT NULL, `temperatureDewPoint` REAL NOT NULL, `uvIndex` INTEGER NOT NULL, `visibility` REAL NOT NULL, `windDirection` INTEGER NOT NULL, `windGust` REAL NOT NULL, `windSpeed` REAL NOT NULL, `lastUpdatedTimestamp` INTEGER NOT NULL, `selectedEventId` INTEGER, PRIMARY KEY(`id`))");
        // The primary key is composite, so there is one row per date per selected event; the same
        // day can be stored once for each of several events.
        TABLES.put("weather_day", "CREATE TABLE IF NOT EXISTS `weather_day` (`date` TEXT NOT NULL, `temperatureMax` REAL NOT NULL, `temperatureMin` REAL NOT NULL, `conditionCode` TEXT NOT NULL, `windSpeedAvg` REAL NOT NULL, `humidity` REAL NOT NULL, `precipitationChance` REAL NOT NULL, `precipitationAmount` REAL NOT NULL, `maxUvIndex` INTEGER NOT NULL, `windSpeed` REAL NOT NULL, `lastUpdatedTimestamp` INTEGER NOT NULL, `selectedEventId` INTEGER NOT NULL, PRIMARY KEY(`date`, `selectedEventId`))");
        TABLES.put("weather_hourly", "CREATE TABLE IF NOT EXISTS `weather_hourly` (`dateTime` TEXT NOT NULL, `dayDate` TEXT NOT NULL, `temperature` REAL NOT NULL, `humidity` REAL NOT NULL, `windSpeed` REAL NOT NULL, `precipitationAmount` REAL NOT NULL, `uvIndex` INTEGER NOT NULL, `conditionCode` TEXT NOT NULL, `lastUpdatedTimestamp` INTEGER NOT NULL, `selectedEventId` INTEGER NOT NULL, PRIMARY KEY(`dateTime`, `selectedEventId`))");
        TABLES.put("gps_session", "CREATE TABLE IF NOT EXISTS `gps_session` (`id` INTEGER NOT NULL, `participantId` INTEGER NOT NULL, `race` TEXT, `lastPassing` TEXT, `serviceType` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`))");
        TABLES.put("sponsor_category", "CREATE TABLE IF NOT EXISTS `sponsor_category` (`id` INTEGER NOT NULL, `name` TEXT, `sponsors` TEXT NOT NULL, PRIMARY KEY(`id`))");
    }

    // Matches a backticked name followed by one of the three types used here and an optional NOT
    // NULL. For example, "`distance` REAL NOT NULL" yields distance, REAL and " NOT NULL". In
    // PRIMARY KEY(`id`) the name is followed by a bracket rather than a type, so key clauses add
    // no column. A column declared with any other type would not be matched, so TABLES must keep
    // to these three types.
    private static final Pattern COLUMN = Pattern.compile("`(\\w+)` (INTEGER|TEXT|REAL)( NOT NULL)?");

    // Each DAO is made on its first request. The fields are volatile so that a thread reading a
    // non-null reference outside the lock also sees the DAO fully built.
    private volatile EventDao _eventDao;
    private volatile EventDaos _eventDaos;
    // Typed as EventRepository, the narrower type that eventCacheDao() returns here.
    private volatile EventRepository _eventCacheDao;
    private volatile FavouriteEventsDao _favouriteEventsDao;
    private volatile SettingsDaos _settingsDaos;
    private volatile LiveDaos _liveDaos;
    private volatile TrackingDaos _trackingDaos;
    private volatile TimelineDao _timelineDao;
    private volatile TimetableCacheDao _timetableCacheDao;
    private volatile TimingCacheDao _timingCacheDao;
    private volatile CacheDao _cacheDao;
    private volatile RaceDao _raceDao;
    private volatile PoiCacheDao _poiCacheDao;
    private volatile ParticipantDao _participantDao;
    private volatile ParticipantSplitsDao _participantSplitsDao;
    private volatile ParticipantMellaRelStatsDao _participantMellaRelStatsDao;
    private volatile LivePassingDao _livePassingDao;
    private volatile TimeDao _timeDao;
    private volatile ProfileDao _profileDao;
    private volatile NotificationsDao _notificationsDao;
    private volatile RankingDao _rankingDao;
    private volatile RankingFilterDao _rankingFilterDao;
    private volatile RankingsCacheDao _rankingsCacheDao;
    private volatile SponsorCategoryDao _sponsorCategoryDao;
    private volatile WeatherDao _weatherDao;
    private volatile GpsSessionDao _gpsSessionDao;
    private volatile WeatherDaos _weatherDaos;

    // Joins every CREATE statement with ";" in map order and formats the String hashCode as at
    // least eight hex digits. A hash of 255 gives "000000ff", and a negative hash such as -1
    // prints as its two's-complement form, "ffffffff". Any change to any statement, or to their
    // order, gives a new value.
    static String identityHash() {
        return String.format("%08x", String.join(";", TABLES.values()).hashCode());
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The two trailing arguments are the identity hash and the legacy hash, both the same
        // value. A stored hash that matches neither at the same schema version makes Room refuse
        // to open the database.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Runs on a new file and after a destructive migration has dropped the tables. IF
                // NOT EXISTS in each statement leaves any table already present as it is.
                for (String create : TABLES.values()) {
                    db.execSQL(create);
                }
                // Room's master table holds one row, which Room's insert query writes with INSERT
                // OR REPLACE. Re-creating the tables therefore overwrites the stored hash with the
                // current one.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(identityHash()));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the tables named in TABLES; the master table stays and is overwritten
                // by createAllTables. A table taken out of TABLES would stay on disk after this
                // runs.
                for (String table : TABLES.keySet()) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                // Null when the builder was given no callbacks, hence the check here and in
                // onCreate and onOpen.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs the builder's callbacks only after createAllTables has made every table, so
                // a callback can already write to them.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference and the invalidation tracker are set up before the
                // builder's onOpen callbacks run, so those callbacks work on a database whose
                // change tracking is already in place.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's standard step before migrations: removes any FTS sync triggers so that
                // migration statements do not fire them.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            /**
             * Every table must be there with the columns of its CREATE statement, of the same
             * type and nullability.
             */
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Checks one table at a time and stops at the first mismatch. A table missing from
                // disk comes back from TableInfo.read with no columns, so its first expected
                // column fails the lookup.
                for (Map.Entry<String, String> table : TABLES.entrySet()) {
                    final TableInfo found = TableInfo.read(db, table.getKey());
                    final Matcher column = COLUMN.matcher(table.getValue());
                    final Set<String> expected = new HashSet<String>();
                    boolean matches = true;
                    // Each match is one column of the CREATE statement; its name is collected so
                    // that extra columns on disk can be caught after the loop.
                    while (column.find()) {
                        expected.add(column.group(1));
                        final TableInfo.Column foundColumn = found.columns.get(column.group(1));
                        // The type is compared without regard to case, and NOT NULL must agree
                        // both ways. For example, "`city` TEXT" passes only for a TEXT column on
                        // disk that allows NULL.
                        matches &= foundColumn != null
                                && foundColumn.type.equalsIgnoreCase(column.group(2))
                                && foundColumn.notNull == (column.group(3) != null);
                    }
                    // The set comparison catches columns present on disk but absent from the
                    // statement, which the per-column loop cannot see. Primary keys are not
                    // compared here.
                    if (!matches || !expected.equals(found.columns.keySet())) {
                        // The message gives the expected statement next to what was found, for
                        // Room to report when it rejects the schema.
                        return new RoomOpenHelper.ValidationResult(false, table.getKey() + "(" + table.getValue() + ").\n Found:\n" + found);
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, identityHash(), identityHash());
        // The open helper gets the application context, the file name given to the builder and the
        // callback above. The builder's factory, which uses the framework's SQLite by default,
        // then makes the helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views are declared, so both maps stay empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers can watch exactly the tables in TABLES, so a table added there is tracked with
        // no further step.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES.keySet().toArray(new String[0]));
    }

    @Override
    public void clearAllTables() {
        // Room throws if this runs on the main thread, unless main-thread queries were allowed on
        // the builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All the DELETEs run in one transaction: either every table is emptied or none is.
            // The schema and the master table stay in place.
            super.beginTransaction();
            for (String table : TABLES.keySet()) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE throws, so the transaction is always ended and a failure
            // rolls it back.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the file is compacted only when no
            // outer transaction of the caller is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The converters each DAO reads its columns through; the builder has to be given each one.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO class. EventDaos, LiveDaos and LivePassingDao need both converters, and
        // GpsSessionDao needs only EventAdapter. WeatherDaos and the DAOs in the loop need only
        // EventListConverter, and EventDao, RankingDao and TimeDao need none.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        final List<Class<?>> both = Arrays.<Class<?>>asList(EventAdapter.class, EventListConverter.class);
        final List<Class<?>> list = Collections.<Class<?>>singletonList(EventListConverter.class);
        _typeConvertersMap.put(EventDaos.class, both);
        _typeConvertersMap.put(LiveDaos.class, both);
        _typeConvertersMap.put(LivePassingDao.class, both);
        _typeConvertersMap.put(WeatherDaos.class, Collections.<Class<?>>singletonList(EventListConverter.class));
        // The only DAO that reads through EventAdapter alone.
        _typeConvertersMap.put(GpsSessionDao.class, Collections.<Class<?>>singletonList(EventAdapter.class));
        // EventRepository is the type eventCacheDao returns here, so it is listed rather than
        // EventCacheDao.
        for (Class<?> dao : Arrays.<Class<?>>asList(EventRepository.class, FavouriteEventsDao.class, SettingsDaos.class,
                TrackingDaos.class, TimelineDao.class, TimetableCacheDao.class, TimingCacheDao.class, CacheDao.class,
                RaceDao.class, PoiCacheDao.class, ParticipantDao.class, ParticipantSplitsDao.class,
                ParticipantMellaRelStatsDao.class, ProfileDao.class, NotificationsDao.class, RankingFilterDao.class,
                RankingsCacheDao.class, SponsorCategoryDao.class, WeatherDao.class)) {
            _typeConvertersMap.put(dao, list);
        }
        // Empty lists here record that these three DAOs use no converter, unlike a DAO left out of
        // the map.
        _typeConvertersMap.put(EventDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RankingDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(TimeDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migration specs, so Room needs no spec instances from the builder.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Room gets no auto-migrations from this class, which leaves version changes to the
        // builder's migration setup.
        return new ArrayList<Migration>();
    }

    // Every getter follows the same double-checked pattern. The unlocked read returns a built DAO
    // with no locking, and the second null check inside the lock makes sure two threads arriving
    // together build only one instance.
    @Override
    public EventDao eventDao() {
        if (_eventDao != null) {
            return _eventDao;
        }
        // The lock is the database object itself and is shared by every getter, so a slow DAO
        // constructor delays the first call of each of the other getters.
        synchronized (this) {
            if (_eventDao == null) {
                _eventDao = new EventDao(this);
            }
            return _eventDao;
        }
    }

    @Override
    public EventDaos eventDaos() {
        if (_eventDaos != null) {
            return _eventDaos;
        }
        synchronized (this) {
            if (_eventDaos == null) {
                _eventDaos = new EventDaos(this);
            }
            return _eventDaos;
        }
    }

    // Returns EventRepository where EventDatabase declares EventCacheDao, which Java accepts only
    // because EventRepository is a subtype of EventCacheDao.
    @Override
    public EventRepository eventCacheDao() {
        if (_eventCacheDao != null) {
            return _eventCacheDao;
        }
        synchronized (this) {
            if (_eventCacheDao == null) {
                _eventCacheDao = new EventRepository(this);
            }
            return _eventCacheDao;
        }
    }

    @Override
    public FavouriteEventsDao favouriteEventsDao() {
        if (_favouriteEventsDao != null) {
            return _favouriteEventsDao;
        }
        synchronized (this) {
            if (_favouriteEventsDao == null) {
                _favouriteEventsDao = new FavouriteEventsDao(this);
            }
            return _favouriteEventsDao;
        }
    }

    @Override
    public SettingsDaos settingsDaos() {
        if (_settingsDaos != null) {
            return _settingsDaos;
        }
        synchronized (this) {
            if (_settingsDaos == null) {
                _settingsDaos = new SettingsDaos(this);
            }
            return _settingsDaos;
        }
    }

    // Needs both EventAdapter and EventListConverter, according to getRequiredTypeConverters.
    @Override
    public LiveDaos liveDaos() {
        if (_liveDaos != null) {
            return _liveDaos;
        }
        synchronized (this) {
            if (_liveDaos == null) {
                _liveDaos = new LiveDaos(this);
            }
            return _liveDaos;
        }
    }

    @Override
    public TrackingDaos trackingDaos() {
        if (_trackingDaos != null) {
            return _trackingDaos;
        }
        synchronized (this) {
            if (_trackingDaos == null) {
                _trackingDaos = new TrackingDaos(this);
            }
            return _trackingDaos;
        }
    }

    @Override
    public TimelineDao timelineDao() {
        if (_timelineDao != null) {
            return _timelineDao;
        }
        synchronized (this) {
            if (_timelineDao == null) {
                _timelineDao = new TimelineDao(this);
            }
            return _timelineDao;
        }
    }

    @Override
    public TimetableCacheDao timetableCacheDao() {
        if (_timetableCacheDao != null) {
            return _timetableCacheDao;
        }
        synchronized (this) {
            if (_timetableCacheDao == null) {
                _timetableCacheDao = new TimetableCacheDao(this);
            }
            return _timetableCacheDao;
        }
    }

    @Override
    public TimingCacheDao timingCacheDao() {
        if (_timingCacheDao != null) {
            return _timingCacheDao;
        }
        synchronized (this) {
            if (_timingCacheDao == null) {
                _timingCacheDao = new TimingCacheDao(this);
            }
            return _timingCacheDao;
        }
    }

    @Override
    public CacheDao cacheDao() {
        if (_cacheDao != null) {
            return _cacheDao;
        }
        synchronized (this) {
            if (_cacheDao == null) {
                _cacheDao = new CacheDao(this);
            }
            return _cacheDao;
        }
    }

    @Override
    public RaceDao raceDao() {
        if (_raceDao != null) {
            return _raceDao;
        }
        synchronized (this) {
            if (_raceDao == null) {
                _raceDao = new RaceDao(this);
            }
            return _raceDao;
        }
    }

    @Override
    public PoiCacheDao poiCacheDao() {
        if (_poiCacheDao != null) {
            return _poiCacheDao;
        }
        synchronized (this) {
            if (_poiCacheDao == null) {
                _poiCacheDao = new PoiCacheDao(this);
            }
            return _poiCacheDao;
        }
    }

    @Override
    public ParticipantDao participantDao() {
        if (_participantDao != null) {
            return _participantDao;
        }
        synchronized (this) {
            if (_participantDao == null) {
                _participantDao = new ParticipantDao(this);
            }
            return _participantDao;
        }
    }

    @Override
    public ParticipantSplitsDao participantSplitsDao() {
        if (_participantSplitsDao != null) {
            return _participantSplitsDao;
        }
        synchronized (this) {
            if (_participantSplitsDao == null) {
                _participantSplitsDao = new ParticipantSplitsDao(this);
            }
            return _participantSplitsDao;
        }
    }

    @Override
    public ParticipantMellaRelStatsDao participantMellaRelStatsDao() {
        if (_participantMellaRelStatsDao != null) {
            return _participantMellaRelStatsDao;
        }
        synchronized (this) {
            if (_participantMellaRelStatsDao == null) {
                _participantMellaRelStatsDao = new ParticipantMellaRelStatsDao(this);
            }
            return _participantMellaRelStatsDao;
        }
    }

    @Override
    public LivePassingDao livePassingDao() {
        if (_livePassingDao != null) {
            return _livePassingDao;
        }
        synchronized (this) {
            if (_livePassingDao == null) {
                _livePassingDao = new LivePassingDao(this);
            }
            return _livePassingDao;
        }
    }

    // Listed with no converters in getRequiredTypeConverters.
    @Override
    public TimeDao timeDao() {
        if (_timeDao != null) {
            return _timeDao;
        }
        synchronized (this) {
            if (_timeDao == null) {
                _timeDao = new TimeDao(this);
            }
            return _timeDao;
        }
    }

    @Override
    public ProfileDao profileDao() {
        if (_profileDao != null) {
            return _profileDao;
        }
        synchronized (this) {
            if (_profileDao == null) {
                _profileDao = new ProfileDao(this);
            }
            return _profileDao;
        }
    }

    @Override
    public NotificationsDao notificationsDao() {
        if (_notificationsDao != null) {
            return _notificationsDao;
        }
        synchronized (this) {
            if (_notificationsDao == null) {
                _notificationsDao = new NotificationsDao(this);
            }
            return _notificationsDao;
        }
    }

    @Override
    public RankingDao rankingDao() {
        if (_rankingDao != null) {
            return _rankingDao;
        }
        synchronized (this) {
            if (_rankingDao == null) {
                _rankingDao = new RankingDao(this);
            }
            return _rankingDao;
        }
    }

    @Override
    public RankingFilterDao rankingFilterDao() {
        if (_rankingFilterDao != null) {
            return _rankingFilterDao;
        }
        synchronized (this) {
            if (_rankingFilterDao == null) {
                _rankingFilterDao = new RankingFilterDao(this);
            }
            return _rankingFilterDao;
        }
    }

    @Override
    public RankingsCacheDao rankingsCacheDao() {
        if (_rankingsCacheDao != null) {
            return _rankingsCacheDao;
        }
        synchronized (this) {
            if (_rankingsCacheDao == null) {
                _rankingsCacheDao = new RankingsCacheDao(this);
            }
            return _rankingsCacheDao;
        }
    }

    @Override
    public SponsorCategoryDao sponsorCategoryDao() {
        if (_sponsorCategoryDao != null) {
            return _sponsorCategoryDao;
        }
        synchronized (this) {
            if (_sponsorCategoryDao == null) {
                _sponsorCategoryDao = new SponsorCategoryDao(this);
            }
            return _sponsorCategoryDao;
        }
    }

    @Override
    public WeatherDao weatherDao() {
        if (_weatherDao != null) {
            return _weatherDao;
        }
        synchronized (this) {
            if (_weatherDao == null) {
                _weatherDao = new WeatherDao(this);
            }
            return _weatherDao;
        }
    }

    // Reads through EventAdapter only.
    @Override
    public GpsSessionDao gpsSessionDao() {
        if (_gpsSessionDao != null) {
            return _gpsSessionDao;
        }
        synchronized (this) {
            if (_gpsSessionDao == null) {
                _gpsSessionDao = new GpsSessionDao(this);
            }
            return _gpsSessionDao;
        }
    }

    // The last getter; it reads through EventListConverter only, unlike the WeatherDao above it,
    // which sits in the converter loop.
    @Override
    public WeatherDaos weatherDaos() {
        if (_weatherDaos != null) {
            return _weatherDaos;
        }
        synchronized (this) {
            if (_weatherDaos == null) {
                _weatherDaos = new WeatherDaos(this);
            }
            return _weatherDaos;
        }
    }
}
