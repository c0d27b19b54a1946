/*
 * Opens the real SettingsUnitsFragment in SettingsHostActivity through OpenScreens, with a
 * UnitsSettingsViewModel registered in ScreenHost.viewModels so that SettingsFragmentComponent's
 * factory can build it. Only the speed unit is stored in the "units" preferences. The test checks
 * that the first row shows miles checked and that the distance and temperature rows fall back to
 * their first option. clear closes the opened screens and empties the shared view model map.
 */
package settings

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.settings.units.UnitsSettingsViewModel
import com.bumptech.glide.c_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.feature.settings.units.SettingsUnitsFragment
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The units screen (the real fragment, its Hilt base and UnitsSettingsViewModel) reads the stored units back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class UnitsSettingTest {

    private val screens = OpenScreens()

    @After
    fun clear() {
        screens.closeAll()
        // ScreenHost.viewModels is a shared static map, so clearing it keeps this registration out
        // of other tests.
        ScreenHost.viewModels.clear()
    }

    @Test
    fun eachUnitRowShowsTheStoredUnitChecked_theFirstOneWhileNoneIsStored() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        c_2.c = context.getSharedPreferences("units", Context.MODE_PRIVATE)
        c_2.c.edit { putString("unit_speed", UnitSpeed.MILES_PER_HOUR.name) }
        // This must happen before show, because the fragment asks for its view model while it is
        // being added.
        ScreenHost.viewModels[UnitsSettingsViewModel::class.java] = { UnitsSettingsViewModel() }
        val fragment = screens.open(SettingsHostActivity::class.java).show(SettingsUnitsFragment())
        val list = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerUnits)
        // Waits until the third row is bound, so that rows 0 to 2 can be read.
        awaitScreen { list.findViewHolderForAdapterPosition(2) != null }

        fun checked(row: Int): String {
            val group = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RadioGroup>(R.id.options)
            // This gives the label of the checked button; if no button in the group is checked,
            // checkedRadioButtonId is -1, and the lookup fails instead of giving text.
            return group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()
        }
        assertEquals(context.getString(R.string.unit_speed_miles), checked(0))
        // No distance unit is stored, so the row must show its first option, kilometres; the
        // temperature row likewise falls back to celsius.
        assertEquals(context.getString(R.string.settings_unit_distance_kilometers), checked(1))
        assertEquals(context.getString(R.string.settings_unit_celsius), checked(2))
    }
}
