package nu.veldezo.event_core.data.db

import app.dao.CacheDao
import app.dao.EventCacheDao
import app.dao.EventDao
import app.dao.EventDaos
import app.dao.FavouriteEventsDao
import app.dao.GpsSessionDao
import app.dao.LiveDaos
import app.dao.LivePassingDao
import app.dao.NotificationsDao
import app.dao.ParticipantDao
import app.dao.ParticipantMellaRelStatsDao
import app.dao.ParticipantSplitsDao
import app.dao.PoiCacheDao
import app.dao.ProfileDao
import app.dao.RaceDao
import app.dao.RankingDao
import app.dao.RankingFilterDao
import app.dao.RankingsCacheDao
import app.dao.SettingsDaos
import app.dao.SponsorCategoryDao
import app.dao.TimeDao
import app.dao.TimelineDao
import app.dao.TimetableCacheDao
import app.dao.TimingCacheDao
import app.dao.TrackingDaos
import app.dao.WeatherDao
import app.dao.WeatherDaos
import persistence.DispatcherPolicy

/**
 * The app's local database, "database_event.db": what the app caches of events, races,
 * participants, the profile, rankings, timelines and the rest, so screens can observe it and work
 * offline. Built by Room.databaseBuilder, which finds EventDatabase_Impl (the tables and the DAOs)
 * by name; the builder must be given an EventAdapter and an EventListConverter.
 */
abstract class EventDatabase : DispatcherPolicy() {
    abstract fun eventDao(): EventDao
    abstract fun eventDaos(): EventDaos
    abstract fun eventCacheDao(): EventCacheDao
    abstract fun favouriteEventsDao(): FavouriteEventsDao
    abstract fun settingsDaos(): SettingsDaos
    abstract fun liveDaos(): LiveDaos
    abstract fun trackingDaos(): TrackingDaos
    abstract fun timelineDao(): TimelineDao
    abstract fun timetableCacheDao(): TimetableCacheDao
    abstract fun timingCacheDao(): TimingCacheDao
    abstract fun cacheDao(): CacheDao
    abstract fun raceDao(): RaceDao
    abstract fun poiCacheDao(): PoiCacheDao
    abstract fun participantDao(): ParticipantDao
    abstract fun participantSplitsDao(): ParticipantSplitsDao
    abstract fun participantMellaRelStatsDao(): ParticipantMellaRelStatsDao
    abstract fun livePassingDao(): LivePassingDao
    abstract fun timeDao(): TimeDao
    abstract fun profileDao(): ProfileDao
    abstract fun notificationsDao(): NotificationsDao
    abstract fun rankingDao(): RankingDao
    abstract fun rankingFilterDao(): RankingFilterDao
    abstract fun rankingsCacheDao(): RankingsCacheDao
    abstract fun sponsorCategoryDao(): SponsorCategoryDao
    abstract fun weatherDao(): WeatherDao
    abstract fun gpsSessionDao(): GpsSessionDao
    abstract fun weatherDaos(): WeatherDaos
}
