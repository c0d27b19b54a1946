package settings

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.units.UnitsSettingsViewModel
import com.bumptech.glide.c_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import selection.SelectionAdapter

/** The units screen's rows (SelectionAdapter of kind 0) over UnitsSettingsViewModel's settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UnitsSettingTest {

    @Test
    fun theStoredUnitIsShownChecked_andAChoiceIsHandedOnAndRedrawn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        c_2.c = activity.getSharedPreferences("units", Context.MODE_PRIVATE)
        c_2.c.edit { putString("unit_speed", UnitSpeed.MILES_PER_HOUR.name) }
        val chosen = mutableListOf<Any?>()
        val adapter = SelectionAdapter({ chosen += it; c_2.c.edit { putString("unit_distance", (it as Enum<*>).name) } }, 0)
        adapter.items = UnitsSettingsViewModel().unitOptions.value!!
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        fun checked(row: Int): String {
            val group = list.getChildAt(row).findViewById<RadioGroup>(R.id.options)
            return group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()
        }
        assertEquals(activity.getString(R.string.unit_speed_miles), checked(0))
        assertEquals(activity.getString(R.string.settings_unit_distance_kilometers), checked(1))

        (list.getChildAt(1).findViewById<RadioGroup>(R.id.options).getChildAt(1) as RadioButton).performClick()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(listOf<Any?>(UnitDistance.MILES), chosen)
        assertEquals(activity.getString(R.string.settings_unit_distance_miles), checked(1))
    }
}
