package nu.veldezo.sportid

import android.widget.Button
import androidx.core.view.isVisible
import events.tracx.jungfraumarathon.R
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.shared.components.VeldezoNotice
import nu.veldezo.sportid.password.change.ChangePasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Changing the password through ChangePasswordActivity (the edit-profile screen's password row opens it). */
class ChangePasswordTest : AccountTest() {

    @Test
    fun bothPasswordsAreSentAndTheDoneNoticeShows() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<VeldezoInput>(R.id.currentPassword).editText.setText("secret1")
        activity.findViewById<VeldezoInput>(R.id.newPassword).editText.setText("secret2")
        server.reply(200, """{"data":{"id":5,"email":"anna@mail.example"}}""")
        activity.findViewById<Button>(R.id.changePassword).performClick()
        val notice = activity.findViewById<VeldezoNotice>(R.id.notice)
        idleUntil { notice.isVisible }

        val request = server.take()
        assertEquals("POST /v1/user/update", "${request.method} ${request.path}")
        assertEquals("""{"current_password":"secret1","new_password":"secret2"}""", request.body)
        assertEquals(activity.getString(R.string.change_password_done), notice.message)
        screen.pause().stop().destroy() // a live activity would be recreated by a later night-mode change
    }
}
