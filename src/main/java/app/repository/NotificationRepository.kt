package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.StorageApi
import app.dao.EventCacheDao
import app.event.display.AnonymousSettings
import app.session.Clock

/**
 * The current event's settings of a device without an account (notification choices, name,
 * onboarding step).
 */
class NotificationRepository(
    private val storageApi: StorageApi,
    private val eventCacheDao: EventCacheDao,
) {
    /**
     * Sends the changed fields; the settings the server answers are stored for the event. On error
     * the stored settings stay as they were.
     */
    suspend fun updateSettings(settings: Map<String, Any?>) = g_2.i {
        val eventId = Clock.now()
        storageApi.updateSettings(eventId, settings).also { updated ->
            eventCacheDao.saveEvent(AnonymousSettings(eventId, updated))
        }
    }
}
