package app.timeline2

/** A timeline row's click: the adapter position of the row that was tapped. */
typealias TimelineListener = (Int) -> Unit

/** A click on a timeline image row, by the row's adapter position. */
typealias TimelineImageListener = (Int) -> Unit

/** A click on a timeline item row, by the row's adapter position. */
typealias TimelineItemListener = (Int) -> Unit
