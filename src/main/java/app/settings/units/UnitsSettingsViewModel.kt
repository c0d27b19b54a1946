/*
 * Holds the choices for the units settings screen. unitOptions is a LiveData list of three
 * settings (speed, distance and temperature). Each setting carries a preference key, a label
 * resource and two unit options paired with their label strings. complete is a separate signal
 * that the screen observes to close.
 */
package app.settings.units

import androidx.lifecycle.MutableLiveData
import app.event.display.EventUnit
import app.event.display.UnitSetting
import app.util.common.BaseViewModel
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature

class UnitsSettingsViewModel : BaseViewModel() {
    /**
     * Created with this value already set, so an observer receives the full list as soon as it
     * becomes active. Nothing in this class replaces it later. In every setting, the metric unit
     * is listed first.
     */
    val unitOptions = MutableLiveData(
        listOf(
            UnitSetting(
                preferenceKey = "unit_speed",
                labelRes = R.string.settings_units_speed,
                options = listOf(
                    EventUnit(UnitSpeed.KILOMETERS_PER_HOUR, R.string.unit_speed_km),
                    EventUnit(UnitSpeed.MILES_PER_HOUR, R.string.unit_speed_miles),
                ),
            ),
            UnitSetting(
                preferenceKey = "unit_distance",
                labelRes = R.string.settings_unit_distance,
                options = listOf(
                    EventUnit(UnitDistance.KILOMETERS, R.string.settings_unit_distance_kilometers),
                    EventUnit(UnitDistance.MILES, R.string.settings_unit_distance_miles),
                ),
            ),
            UnitSetting(
                preferenceKey = "unit_temperature",
                labelRes = R.string.settings_unit_temperature,
                options = listOf(
                    EventUnit(UnitTemperature.CELSIUS, R.string.settings_unit_celsius),
                    EventUnit(UnitTemperature.FAHRENHEIT, R.string.settings_unit_fahrenheit),
                ),
            ),
        ),
    )

    /**
     * Emits once the units are set, which closes the screen. Choosing a unit stores it at once
     * (the rows' onSelect), so nothing in this screen emits it yet.
     */
    val complete = MutableLiveData<Unit>()
}
