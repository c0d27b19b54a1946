package app.event.display

import androidx.annotation.StringRes

/**
 * One unit preference: the preference key it is stored under, its label, and the units offered.
 */
data class UnitSetting(
    val preferenceKey: String,
    @StringRes val labelRes: Int,
    val options: List<EventUnit>,
)
