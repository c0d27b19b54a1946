package nu.veldezo.event_core.data.model

import androidx.annotation.StringRes
import app.event.display.EventCategory
import events.tracx.jungfraumarathon.R

/**
 * The temperature unit the user picked; unitResId is the unit's label.
 */
enum class UnitTemperature(@StringRes val unitResId: Int) : EventCategory {
    CELSIUS(R.string.settings_unit_celsius),
    FAHRENHEIT(R.string.settings_unit_fahrenheit)
}
