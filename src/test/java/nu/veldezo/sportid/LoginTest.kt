/*
 * Signs in through LoginActivity against a StandInBackend shared by the class and checks both
 * outcomes. signIn builds the screen, types the credentials, clicks login and returns the
 * controller, so each test can wait on the screen and then destroy it. On success, the stored
 * token's access token must map to the seeded account on the backend, and its refresh token must
 * map to the same session. On a wrong password, the server's message must show and no token may be
 * stored.
 */
package nu.veldezo.sportid

import android.app.Activity
import android.widget.Button
import androidx.core.view.isVisible
import com.bumptech.glide.c_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.shared.components.VeldezoNotice
import nu.veldezo.sportid.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.StandInBackend

/** Signing in through LoginActivity (the Veldezo design the app's theme picks) with the stand-in backend's seeded account. */
class LoginTest : AccountTest() {
    /**
     * Started once before the first test and closed after the last, so all tests share its
     * accounts and sessions.
     */
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start() }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    /**
     * Points the AccountTest setup at this backend.
     */
    override fun accountUrl() = backend.sportIdUrl

    /**
     * Returns right after the click, before the answer is handled, so callers must idle until the
     * screen reacts.
     */
    private fun signIn(email: String, password: String): ActivityController<LoginActivity> {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<VeldezoInput>(R.id.username).editText.setText(email)
        activity.findViewById<VeldezoInput>(R.id.password).editText.setText(password)
        activity.findViewById<Button>(R.id.login).performClick()
        return screen
    }

    @Test
    fun aSignInStoresTheAccountsTokensAndClosesTheScreen() {
        val screen = signIn("sam@mail.eventhost.example", "stand-in-1")
        // The screen finishing marks that the sign-in answer was handled.
        idleUntil { screen.get().isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).resultCode)
        val token = c_2.storedToken()!!
        // The stored access token acts on the seeded account's profile.
        assertSame(backend.data.account("sam@mail.eventhost.example")!!.caller, backend.data.callers[token.accessToken])
        // The refresh token keys a session whose first element is the access token, so both tokens
        // come from one sign-in.
        assertEquals(token.accessToken, backend.data.sessions[token.refreshToken]?.first)
        screen.pause().stop().destroy()
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val screen = signIn("sam@mail.eventhost.example", "wrong-1")
        val activity = screen.get()
        val notice = activity.findViewById<VeldezoNotice>(R.id.notice)
        idleUntil { notice.isVisible }

        assertEquals("The e-mail address or password is incorrect", notice.message)
        // A refused sign-in must leave no token stored.
        assertNull(c_2.storedToken())
        // The login button is enabled again, so the user can retry.
        assertTrue(activity.findViewById<Button>(R.id.login).isEnabled)
        screen.pause().stop().destroy() // a live activity would be recreated by a later night-mode change
    }
}
