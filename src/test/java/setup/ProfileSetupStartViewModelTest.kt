/*
 * Runs ProfileSetupStartViewModel over the real ProfileRepository, backed by RepositoryFixture's
 * database and loopback server. Finishing with no picture must open the picker and send nothing.
 * Once a picked file is given, finishing must upload its bytes and expose the returned avatar URL
 * both on the view model and in the profile the repository loads afterwards.
 */
package setup

import android.app.Application
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import app.session.Clock
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The setup's picture step through the real ProfileRepository over a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileSetupStartViewModelTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val repository = ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(),
        Analytics(FirebaseAnalytics.getInstance(context)))

    @After
    fun close() = fx.close()

    @Test
    fun finishingWithoutAPictureOpensThePicker_aPickedOneIsUploadedAndStored() {
        Clock.application = context
        val viewModel = ProfileSetupStartViewModel(SavedStateHandle(), repository)

        // No picture has been picked yet, so saving only fires openPickerEvent; poll returning
        // null shows that no request reached the server.
        viewModel.saveToServer()
        assertEquals(Unit, viewModel.openPickerEvent.value)
        assertNull(fx.server.requests.poll())

        // The file's text is exactly the request body that the assertion on the POST expects.
        val picture = File(context.cacheDir, "cropped.jpg").apply { writeText("jpeg bytes") }
        viewModel.uploadImage(Uri.fromFile(picture))
        // This is the answer to the avatar POST; its avatarUrl is the value both the view model
        // and the repository must end up with.
        fx.server.reply(200, """{"id":5,"avatarUrl":"https://img.example/5.jpg"}""")
        viewModel.saveToServer()

        viewModel.savedEvent.awaitUntil { it != null }
        val request = fx.server.take()
        assertEquals("POST /profile/avatar?token=7 jpeg bytes", "${request.method} ${request.path} ${request.body}")
        assertEquals("https://img.example/5.jpg", viewModel.avatarUrl.value)
        // loadProfile is a suspend call, so runBlocking waits for it; the URL it returns shows the
        // upload's answer reached the repository and not only the view model.
        assertEquals("https://img.example/5.jpg", runBlocking { repository.loadProfile() }?.avatarUrl)
    }
}
