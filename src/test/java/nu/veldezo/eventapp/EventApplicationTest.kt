package nu.veldezo.eventapp

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import java.util.UUID
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The application the manifest names, started by Robolectric as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class EventApplicationTest {
    private val app: EventApplication = ApplicationProvider.getApplicationContext()

    /** Koin and Firebase live for the process; a new start needs them gone, as in a new process. */
    @After
    fun endProcessWideServices() {
        endAppProcess()
    }

    @Test
    fun startMakesTheChannelsAndKeepsTheInstallIdentifier() {
        val channels = NotificationManagerCompat.from(app).notificationChannelsCompat.map { it.id }
        assertEquals(listOf("general", "gps_tracking", "live_tracking"), channels.sorted())
        assertNotNull(GlobalContext.get().getOrNull<AppConfig>())

        val preferences = app.getSharedPreferences("should_backup", Context.MODE_PRIVATE)
        val identifier = preferences.getString("unique_identifier", null)
        UUID.fromString(identifier)

        endProcessWideServices()
        app.onCreate()
        assertEquals(identifier, preferences.getString("unique_identifier", null))
    }
}
