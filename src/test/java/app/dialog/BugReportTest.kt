/*
 * Clicks the bug report listener on a real activity and checks the mail it starts. The current
 * event is set on Clock and the profile is passed to the listener. The test reads the chooser
 * intent the activity started, then the mail intent wrapped inside it. The current event is
 * cleared after the test because Clock holds it across tests.
 */
package app.dialog

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import app.config.ConfigBridge
import android.app.AlertDialog
import app.session.Clock
import app.settings.GoogleMapSettings
import com.bumptech.glide.c_2
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.Profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen's bug report: a mail to support with the app, event and profile blocks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BugReportTest {

    @After
    fun clear() = Clock.setCurrentEvent(null)

    @Test
    fun theReportNamesTheEventAndTheProfileWithItsStartNumber() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A cleared preferences file, so values stored by other tests do not enter the report
        // text.
        c_2.c = activity.getSharedPreferences("report", Context.MODE_PRIVATE).also { it.edit { clear() } }
        Clock.setCurrentEvent(Event(id = 7, name = "City Run", city = "Bern", country = "CH", date = ZonedDateTime.parse("2027-05-16T09:00:00+02:00")))
        val profile = Profile(id = 5, firstName = "Anna", lastName = "Berg", eventSettings = EventSettings(startNumber = "101"))

        // The listener is invoked as a dialog button click, with a fresh dialog and button index
        // 0.
        BugReportClickListener(GoogleMapSettings(ConfigBridge()), activity, profile).onClick(AlertDialog.Builder(activity).create(), 0)

        val chooser = shadowOf(activity).nextStartedActivity
        // The started activity is a chooser; the mail intent itself is its EXTRA_INTENT.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The country "CH" appears in lower case, and the start 2027-05-16T09:00+02:00 appears as
        // day-month-year "16-05-2027"; each field is on its own line in this order.
        assertTrue(text, text.contains("Event: City Run\nEvent City: Bern\nEvent Country: ch\nEvent Start Date: 16-05-2027"))
        assertTrue(text, text.contains("User: Anna Berg\nProfile ID: 5\nStart Number: 101"))
    }
}
