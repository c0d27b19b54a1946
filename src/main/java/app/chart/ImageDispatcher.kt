package app.chart

import coil.Coil
import nu.veldezo.event_core.feature.events_list.EventsListFragment

/**
 * A value a screen hands out when asked, one per [kind]: 28 is the image loader of the events
 * list's cards (asked for once the list is shown, when the fragment has its context).
 */
class ImageDispatcher(
    private val kind: Int,
    private val owner: Any?,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        28 -> Coil.imageLoader((owner as EventsListFragment).requireContext())
        else -> error("no value of kind $kind")
    }
}
