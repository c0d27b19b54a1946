/*
 * Builds the overlay views that an event places over its selfies, for one fixed finisher, and
 * reads their text views. It also checks the navigation directions each overlay returns.
 */
package app.event.display

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import events.tracx.jungfraumarathon.R
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantProfile
import nu.veldezo.event_core.data.model.Race
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The overlays an event puts over its selfies: what they show of a participant and where they lead. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareOverlaysTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val start = ZonedDateTime.parse("2026-10-11T09:00:00+02:00")
    /**
     * The race time is 3·3600 + 5·60 + 9 = 11109 s, shown as 3:05:09; the distance of 42195 m is
     * shown with one decimal as 42.2 km.
     */
    private val runner = Participant(
        id = 42, firstName = "Ada", lastName = "Berg", race = Race(id = 3, name = "Marathon", distance = 42195.0),
        startTime = start, finishTime = start.plusSeconds(3 * 3600L + 5 * 60 + 9),
    )

    @Test
    fun theShareResultOverlayShowsNameRaceDistanceAndTime_andOpensThatParticipantsShareResult() {
        val view = ShareResultOverlay.getOverlayView(context, runner)
        // The full name and the race name are joined with " · ".
        assertEquals("Ada Berg · Marathon", view.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("42.2 km", view.findViewById<TextView>(R.id.distance).text.toString())
        assertEquals("3:05:09", view.findViewById<TextView>(R.id.time).text.toString())

        val directions = ShareResultOverlay.getNavDirections(runner)
        assertEquals(R.id.action_global_shareResultFragment, directions.actionId)
        // The participant id travels as a Long argument named participantId.
        assertEquals(42L, directions.arguments.getLong("participantId"))
    }

    @Test
    fun theCheeringOverlayOpensTheSelfieOnlyForAParticipantWithAProfile() {
        val view = JuichmomentOverlay.getOverlayView(context, runner)
        assertEquals("3:05:09 - 42.2 km", view.findViewById<TextView>(R.id.time).text.toString())
        assertEquals(R.id.action_global_selfieCreateProfileBottomSheetFragment, JuichmomentOverlay.getNavDirections(runner).actionId)
        // A participant without a profile is sent to the create-profile sheet; a copy with
        // ParticipantProfile(9) is sent to the selfie screen instead.
        assertEquals(R.id.action_global_selfie, JuichmomentOverlay.getNavDirections(runner.copy(profile = ParticipantProfile(9))).actionId)
    }
}
