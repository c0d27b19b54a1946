package app.timeline2

import app.preferences.AppPreferences
import app.session.Clock as CurrentEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Makes the event restored from the local cache the app's event (and the stored active one); an
 * event that is not cached leaves the current event as it is.
 */
class EventDetailsCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val event = viewModel.restoredEvent ?: return
        AppPreferences.activeEvent = event.id
        CurrentEvent.setCurrentEvent(event)
    }
}
