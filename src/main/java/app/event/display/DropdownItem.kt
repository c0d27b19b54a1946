package app.event.display

/**
 * An entry of a dropdown menu; text is what the entry shows.
 */
sealed class DropdownItem {
    abstract val text: String
}
