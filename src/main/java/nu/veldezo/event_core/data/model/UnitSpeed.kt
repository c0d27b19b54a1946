package nu.veldezo.event_core.data.model

import androidx.annotation.StringRes
import app.event.display.EventCategory
import events.tracx.jungfraumarathon.R

/**
 * The speed unit the user picked; unitResId is the unit's label.
 */
enum class UnitSpeed(@StringRes val unitResId: Int) : EventCategory {
    KILOMETERS_PER_HOUR(R.string.unit_speed_km),
    MILES_PER_HOUR(R.string.unit_speed_miles)
}
