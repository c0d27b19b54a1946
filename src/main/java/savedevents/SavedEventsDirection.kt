package savedevents

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/** From the saved events tab to the event search (no arguments). */
class SavedEventsDirection : NavDirections {
    override val actionId: Int = R.id.action_saved_events_to_searchEventsFragment
    override val arguments: Bundle = Bundle()
}
