package settings

import about.AboutViewModel
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import nu.veldezo.event_core.data.model.AppAppearance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import storage.EventPreferences

/** The appearance screen's ViewModel on the app's "event" preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppearanceSettingTest {

    @Test
    fun choosingDarkSwitchesTheNightModeAndIsReadBackByTheNextScreen() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        EventPreferences.preferences = context.getSharedPreferences("event", Context.MODE_PRIVATE)
        assertEquals(AppAppearance.LIGHT, AboutViewModel().appearance.value)

        AboutViewModel().select(AppAppearance.DARK)

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("DARK", EventPreferences.preferences.getString("appearance", null))
        assertEquals(AppAppearance.DARK, AboutViewModel().appearance.value)
    }
}
