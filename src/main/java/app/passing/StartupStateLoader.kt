/*
 * Chooses the startup state for an event. A web fetch capped at three seconds wins, and a cached
 * event is used unless the web reported 404. With neither, the active-event preference is cleared,
 * a delete call runs for the event id and NoEventState is returned. loadSingleEventState opens the
 * event app only when exactly one event is reported.
 */
package app.passing

import androidx.camera.core.impl.utils.executor.g_2
import app.config.ConfigBridge
import app.dao.ParameterizedDeleteCall
import app.preferences.AppPreferences
import app.repository.EventLoader
import app.repository.EventRepository
import app.repository.SingleEventCheck
import app.session.Clock
import app.startup.NoEventState
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import nu.veldezo.event_core.data.model.StartupState
import persistence.RoomDispatchers
import kotlin.coroutines.coroutineContext

/**
 * Loads the initial startup state for a given event: the event app when the event is known,
 * otherwise a fallback state.
 * @see StartupState
 */
class StartupStateLoader(
    private val eventRepository: EventRepository,
    val eventConfigBridge: ConfigBridge,
) {

    suspend fun loadStartupState(eventId: Long): Any {
        val webResult = withTimeoutOrNull(3000) {
            g_2.i(EventLoader(eventRepository, eventId)::load)
        }

        val cachedEvent = eventRepository.getEventById(eventId)
        val webEvent = webResult?.data
        // Example: on a timeout webResult is null, so a stored cached event is kept; a 404 error
        // drops the cached event even when one is stored.
        val event = webEvent
            ?: cachedEvent.takeUnless { webResult?.error?.code == 404 }

        return if (event != null) {
            Clock.setCurrentEvent(event)
            StartupState.EventApp(event)
        } else {
            AppPreferences.activeEvent = null
            val eventDao = eventRepository.eventDao
            val database = eventDao.query
            val deleteCall = ParameterizedDeleteCall(eventDao, eventId, 0)
            // Runs the call directly when already inside an open transaction, else on the database's context
            if (database.isOpen && database.inTransaction()) {
                deleteCall.call()
            } else {
                withContext(RoomDispatchers.transactionContext(coroutineContext, RoomDispatchers.key, database)) { deleteCall.call() }
            }
            NoEventState
        }
    }

    suspend fun loadSingleEventState(): Any {
        val singleEvent = withTimeoutOrNull(3000) {
            g_2.t(g_2.i(SingleEventCheck(eventRepository)::invoke))
        }

        // A timeout, a missing pagination or any total other than 1 gives NoEventState.
        if (singleEvent == null || singleEvent.pagination?.total != 1) return NoEventState

        return StartupState.EventApp(singleEvent.items[0])
    }
}
