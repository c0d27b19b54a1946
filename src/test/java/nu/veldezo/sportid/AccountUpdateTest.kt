/*
 * Runs the change-password and avatar screens under Robolectric against one StandInBackend, then
 * checks that each change reached the backend's own account record. Before each test, signIn
 * creates a backend session for the seeded account and stores it under the "token" key, so the
 * screens act as signed in. Each test then fills its screen, clicks and idles until the screen
 * reacts, and finally reads the account back from backend.data. accountUrl points the inherited
 * AccountTest setup at the backend's sportIdUrl.
 */
package nu.veldezo.sportid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.core.content.edit
import androidx.core.view.isVisible
import com.bumptech.glide.c_2
import events.tracx.jungfraumarathon.R
import java.io.ByteArrayInputStream
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.shared.components.VeldezoNotice
import nu.veldezo.sportid.image.ImageActivity
import nu.veldezo.sportid.image.ImageViewModel
import nu.veldezo.sportid.image.`ImageViewModel$Type`
import nu.veldezo.sportid.password.change.ChangePasswordActivity
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendData
import standin.backend.StandInBackend

/** The signed-in account changed through the account screens, on the stand-in backend's seeded account. */
class AccountUpdateTest : AccountTest() {
    /**
     * One backend serves the whole class: it starts before the first test and closes after the
     * last, so all tests here share its data.
     */
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start() }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    override fun accountUrl() = backend.sportIdUrl

    /**
     * Looked up again on each read, so assertions see the backend's current values; the !! fails
     * the test if the seeded address is not present.
     */
    private val account: BackendData.Account get() = backend.data.account("sam@mail.eventhost.example")!!

    /** Signed in as the seeded account: its session's tokens stored where the app keeps them. */
    @Before
    fun signIn() {
        // The session is created while holding a lock on backend.data, so it cannot interleave
        // with other code that locks the same object.
        val session = synchronized(backend.data) { backend.data.newSession(account) }
        // commit = true writes synchronously, so the token is in place before the screen is built.
        c_2.c.edit(commit = true) { putString("token", BackendData.write(session)) }
    }

    @Test
    fun aPasswordChangeReachesTheAccountAndTheDoneNoticeShows() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<VeldezoInput>(R.id.currentPassword).editText.setText(account.password)
        activity.findViewById<VeldezoInput>(R.id.newPassword).editText.setText("secret2")
        activity.findViewById<Button>(R.id.changePassword).performClick()
        val notice = activity.findViewById<VeldezoNotice>(R.id.notice)
        // Idles the looper until the notice is visible, which marks that the server's answer was
        // handled.
        idleUntil { notice.isVisible }

        assertEquals(activity.getString(R.string.change_password_done), notice.message)
        // Read back from the backend, which proves the new password reached the account and not
        // only the screen.
        assertEquals("secret2", account.password)
        screen.pause().stop().destroy() // a live activity would be recreated by a later night-mode change
    }

    @Test
    fun anUploadedAvatarReachesTheAccount() {
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0x00, 0x0D, 0x0A, 0x2D, 0xFF.toByte(), 0xD9.toByte())
        val image = Uri.parse("content://media/external/images/1")
        // The content resolver answers this URI with the bytes above, as if an image had been
        // picked.
        shadowOf(context.contentResolver).registerInputStream(image, ByteArrayInputStream(jpeg))
        // The ACCOUNT type goes in the "type" extra that ImageActivity is started with.
        val intent = Intent(context, ImageActivity::class.java).putExtra("type", `ImageViewModel$Type`.ACCOUNT)
        val screen = Robolectric.buildActivity(ImageActivity::class.java, intent).setup()
        val activity = screen.get()
        activity.getViewModel<ImageViewModel>().selectImage(image) // as the gallery answers
        activity.findViewById<Button>(R.id.submitButton).performClick()
        // The activity finishing marks that the upload was answered; the result code is checked
        // next.
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The avatar stored on the backend must equal the uploaded bytes exactly.
        assertArrayEquals(jpeg, account.caller.avatar)
        // Destroyed for the same reason as after the password test, since a live activity would be
        // recreated by a later night-mode change.
        screen.pause().stop().destroy()
    }
}
