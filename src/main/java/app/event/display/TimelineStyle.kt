package app.event.display

/**
 * How a participant's timeline is drawn in the tracking list; index is the position of the
 * timeline among the participant's timelines.
 */
sealed class TimelineStyle(val index: Int)

/**
 * The participant's highlighted timeline, drawn first and in the highlight colour.
 */
data object HighlightedTimeline : TimelineStyle(0)
