/*
 * Dropdown entry pairing its text with a drawable resource id for an icon.
 */
package app.event.display

import androidx.annotation.DrawableRes

data class DropdownItemWithIcon(
    override val text: String,
    @DrawableRes val resId: Int
) : DropdownItem()
