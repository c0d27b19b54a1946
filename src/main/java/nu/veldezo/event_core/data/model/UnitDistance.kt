package nu.veldezo.event_core.data.model

import androidx.annotation.StringRes
import app.event.display.EventCategory
import events.tracx.jungfraumarathon.R

/**
 * The distance unit the user picked. paceFactor turns a pace in seconds per metre into
 * milliseconds per unit: 1000 m times 1000 ms for a kilometre, 1609.344 m times 1000 ms for a
 * mile.
 */
enum class UnitDistance(@StringRes val unitResId: Int, val paceFactor: Double) : EventCategory {
    KILOMETERS(R.string.settings_unit_distance_kilometers, 1_000_000.0),
    MILES(R.string.settings_unit_distance_miles, 1_609_344.0)
}
