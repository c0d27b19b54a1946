package nu.veldezo.event_core.data.model

import java.time.ZonedDateTime

/**
 * A row of the timeline header: a countdown, a button or the event statistics.
 */
sealed class TimelineHeaderComponent {

    /**
     * Counts down to date under title.
     */
    data class Counter(
        val title: String? = null,
        val date: ZonedDateTime,
    ) : TimelineHeaderComponent()

    /**
     * A button that navigates for its action, or opens url when the action has no destination.
     */
    data class Button(
        val text: String? = null,
        val action: ButtonAction? = null,
        val url: String? = null,
        val icon: Icon? = null,
        val textColor: HeaderButtonColor? = null,
        val iconColor: HeaderButtonColor? = null,
        val backgroundColor: HeaderButtonColor? = null,
    ) : TimelineHeaderComponent()

    data object Statistics : TimelineHeaderComponent()
}
