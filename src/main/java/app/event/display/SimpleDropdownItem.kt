/*
 * Dropdown entry that carries only its text, with no icon.
 */
package app.event.display

data class SimpleDropdownItem(
    override val text: String,
) : DropdownItem()
