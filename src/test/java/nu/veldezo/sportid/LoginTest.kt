package nu.veldezo.sportid

import android.widget.Button
import androidx.core.view.isVisible
import com.bumptech.glide.c_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.shared.components.VeldezoNotice
import nu.veldezo.sportid.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Signing in through LoginActivity (the Veldezo design the app's theme picks). */
class LoginTest : AccountTest() {

    private fun signIn(email: String, password: String): ActivityController<LoginActivity> {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<VeldezoInput>(R.id.username).editText.setText(email)
        activity.findViewById<VeldezoInput>(R.id.password).editText.setText(password)
        activity.findViewById<Button>(R.id.login).performClick()
        return screen
    }

    @Test
    fun aSignInStoresTheTokensAndAFailedOneShowsTheServersMessage() {
        server.reply(200, """{"auth_token":{"token":"access-1","refresh_token":"refresh-1"}}""")
        val first = signIn("anna@mail.example", "secret1")
        idleUntil { c_2.storedToken() != null }

        val request = server.take()
        assertEquals("POST /v2/auth/login", "${request.method} ${request.path}")
        assertEquals("""{"email":"anna@mail.example","password":"secret1"}""", request.body)
        assertEquals("access-1", c_2.storedToken()?.accessToken)
        assertEquals("refresh-1", c_2.storedToken()?.refreshToken)

        first.pause().stop().destroy()
        c_2.c.edit().clear().commit()
        server.reply(401, """{"message":"Wrong e-mail or password"}""")
        val activity = signIn("anna@mail.example", "wrong-1").get()
        val notice = activity.findViewById<VeldezoNotice>(R.id.notice)
        idleUntil { notice.isVisible }

        assertEquals("Wrong e-mail or password", notice.message)
        assertNull(c_2.storedToken())
        assertTrue(activity.findViewById<Button>(R.id.login).isEnabled)
    }
}
