/*
 * Drives ForgotPasswordActivity against the loopback server set up by AccountTest. A submitted
 * address must go out as one JSON POST; a 200 reply must show no toast, and a 500 reply must show
 * exactly one.
 */
package nu.veldezo.sportid

import android.widget.Button
import events.tracx.jungfraumarathon.R
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.sportid.password.forgot.ForgotPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Asking for the password reset e-mail through ForgotPasswordActivity. */
class ForgotPasswordTest : AccountTest() {

    @Test
    fun theResetMailIsRequestedForTheEnteredAddressAndAFailureIsShown() {
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<VeldezoInput>(R.id.email).editText.setText("anna@mail.example")
        // The reply is queued before the click whose request consumes it.
        server.reply(200, "")
        activity.findViewById<Button>(R.id.submit).performClick()
        // Waits until the request arrives before reading it.
        idleUntil { server.requests.isNotEmpty() }

        val request = server.take()
        assertEquals("POST /v1/forgot-password/request", "${request.method} ${request.path}")
        assertEquals("""{"email":"anna@mail.example"}""", request.body)
        // A condition that never holds keeps the looper idling up to the 3_000 limit, so a toast
        // shown late would still be counted below.
        idleUntil(3_000) { false }
        assertEquals(0, ShadowToast.shownToastCount())

        // The same button is pressed again, this time answered with an error.
        server.reply(500, """{"message":"Try again later"}""")
        activity.findViewById<Button>(R.id.submit).performClick()
        idleUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(1, ShadowToast.shownToastCount())
        screen.destroy() // a live activity would be recreated by a later test's night-mode change, with Koin stopped
    }
}
