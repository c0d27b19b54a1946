package settings

import about.AboutViewModel
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import app.session.Clock
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.settings.appearance.SettingsAppearanceFragment
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import storage.EventPreferences

/** The appearance screen (the real fragment, its Hilt base and its ViewModel) on the app's "event" preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class AppearanceSettingTest {

    private val screens = OpenScreens()
    private val nightModeBefore = AppCompatDelegate.getDefaultNightMode()

    /** Its screens closed first, then the night mode it changed put back (a later test's screens are not recreated). */
    @After
    fun clear() {
        screens.closeAll()
        // "unspecified" can't be set again; following the system is what it means.
        AppCompatDelegate.setDefaultNightMode(nightModeBefore.takeIf { it != AppCompatDelegate.MODE_NIGHT_UNSPECIFIED }
            ?: AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        ScreenHost.viewModels.clear()
    }

    private fun open() = screens.open(SettingsHostActivity::class.java)

    @Test
    fun tappingDarkSwitchesTheNightModeStoresIt_andTheScreenShowsItSelectedWhenOpenedAgain() {
        Clock.application = ApplicationProvider.getApplicationContext()
        EventPreferences.preferences = Clock.application.getSharedPreferences("event", Context.MODE_PRIVATE)
        ScreenHost.viewModels[AboutViewModel::class.java] = { AboutViewModel() }
        val host = open()
        val first = host.show(SettingsAppearanceFragment())
        val light = first.requireView().findViewById<View>(R.id.lightButton)
        assertTrue(light.isSelected)

        first.requireView().findViewById<View>(R.id.darkButton).performClick()

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("DARK", EventPreferences.preferences.getString("appearance", null))
        val again = open().show(SettingsAppearanceFragment())
        assertTrue(again.requireView().findViewById<View>(R.id.darkButton).isSelected)
    }
}
