package screen

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * One item the bottom navigation may show: its destination id, icon and title, and whether it is
 * on for the current event.
 */
data class MenuItemSpec(
    @IdRes val id: Int,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val enabled: Boolean,
)
