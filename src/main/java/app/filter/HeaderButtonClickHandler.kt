package app.filter

/** A button of a filter list's header, told apart from the others by its [id]. */
data class HeaderButtonClickHandler(val id: Long)
