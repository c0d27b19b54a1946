/*
 * Checks EventDatabase's event DAOs on a fresh database per test. A second save of an event with
 * the same id updates it, and its races and settings come back the same through both the direct
 * read and the observed one. The delete call that runs at startup removes it. The favourites cache
 * is one row that each save replaces, and the anonymous settings for all events are cleared at
 * once.
 */
package nu.veldezo.event_core.data.db

import android.app.Application
import app.dao.ParameterizedDeleteCall
import app.event.display.AnonymousSettings
import app.event.display.FavouriteEventsCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.Sport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Events, their settings and the favourites cache through the real EventDatabase. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventDaosTest {
    private val db = eventDatabase()
    /**
     * One event with one race and non-default settings, so the checks below can show that nested
     * fields round-trip.
     */
    private val event = Event(
        id = 7, name = "City Run",
        races = listOf(Race(id = 1, eventId = 7, name = "10K", sport = Sport.RUNNING)),
        settings = EventSettings(newsletter = true),
    )

    @After
    fun close() = db.close()

    @Test
    fun savingAStoredEventUpdatesIt_andTheStartupDeleteRemovesIt() = runBlocking {
        val dao = db.eventDaos()
        dao.saveEvent(event)
        // Same id 7, so this save updates the row instead of adding another.
        dao.saveEvent(event.copy(name = "City Run 2025"))
        val stored = dao.getById(7)
        assertEquals("City Run 2025", stored?.name)
        assertEquals(Sport.RUNNING, stored?.races?.single()?.sport)
        assertEquals(event.settings, stored?.settings)
        // The observed event equals the one read directly, including its races and settings.
        assertEquals(stored, db.eventDaos().observeById(7).awaitValue())

        // What StartupStateLoader runs when the API no longer knows the event.
        withContext(Dispatchers.IO) { ParameterizedDeleteCall(dao, 7L, 0).call() }
        assertNull(dao.getById(7))
    }

    @Test
    fun favouritesAreOneReplacedRow_andSettingsAreClearedTogether() = runBlocking {
        val favourites = db.favouriteEventsDao()
        // Before any save the cache is null, not an empty list.
        assertNull(favourites.getFavouriteEventsCache())
        favourites.saveFavouriteEvents(FavouriteEventsCache(listOf(event), -1))
        // The second save replaces the first row, so the cache holds events 7 and 8 once each.
        favourites.saveFavouriteEvents(FavouriteEventsCache(listOf(event, event.copy(id = 8)), -1))
        assertEquals(listOf(7L, 8L), favourites.getFavouriteEventsCache()?.events?.map { it.id })

        val settings = db.eventCacheDao()
        settings.saveEvent(AnonymousSettings(7, EventSettings(role = ProfileRole.PARTICIPANT)))
        settings.saveEvent(AnonymousSettings(8, EventSettings(newsletter = false)))
        assertEquals(ProfileRole.PARTICIPANT, settings.getSettings(7)?.settings?.role)
        // clearEvents removes the settings of every event, so event 8's settings read as null.
        settings.clearEvents()
        assertNull(settings.getSettings(8))
    }
}
