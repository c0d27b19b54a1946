/*
 * Checks only the app's linked resources and manifest, with Robolectric's plain Application: the
 * package name, the launcher activity, the label taken from R.string.app_name and the splash
 * activity's starting theme.
 */
package events.tracx.jungfraumarathon

import android.app.Application
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The build's parts meet: the manifest aapt linked, the app's resources and R, Robolectric's test config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the linked parts alone, without the app's start
class BuildTest {

    @Test
    fun manifestAndResourcesAreLinked() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val pm = app.packageManager
        assertEquals("events.tracx.jungfraumarathon", app.packageName)
        assertEquals(
            "nu.veldezo.event_core.feature.splash.SplashActivity",
            pm.getLaunchIntentForPackage(app.packageName)?.component?.className
        )
        // The label the package manager gives must be the same string resource the app uses for
        // its name.
        assertEquals(app.getString(R.string.app_name), app.applicationInfo.loadLabel(pm).toString())
        assertEquals("Event App", app.getString(R.string.app_name))
        val splash = pm.getActivityInfo(
            android.content.ComponentName(app, "nu.veldezo.event_core.feature.splash.SplashActivity"),
            PackageManager.GET_META_DATA
        )
        // The theme is read from the activity's manifest entry, so the splash activity starts with
        // the starting theme.
        assertEquals(R.style.Theme_EventApp_Starting, splash.theme)
    }
}
