package nu.veldezo.event_core.feature.events_overview

import android.content.Context
import android.content.Intent
import app.preferences.AppPreferences
import app.session.Clock
import nu.veldezo.event_core.data.model.Event

/**
 * Opens an event chosen in the overview: it becomes the app's event (and the stored active one),
 * and the app starts again from its launcher, which then shows that event's timeline.
 */
class OverviewEventLoader {

    fun load(context: Context, event: Event) {
        AppPreferences.activeEvent = event.id
        Clock.setCurrentEvent(event)
        val restart = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
