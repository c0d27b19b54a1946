/*
 * Tests the selfie action sheet and SelfieActionViewModel on a three-byte file in the app's files
 * directory, with arguments naming it by file URI and id 5. The share test registers a factory in
 * ScreenHost.viewModels so the sheet gets a SelfieActionViewModel. It shows the sheet on an
 * AreaHostActivity and clicks the share row, then checks the intent the app started: the shared
 * content URI, its read grant, and the copy in the cache. The remove test calls the view model
 * directly and checks the reported id and that the file is gone.
 */
package selfieactions

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import events.tracx.jungfraumarathon.R
import java.io.File
import notifications.AreaHostActivity
import nu.veldezo.event_core.feature.selfie_action.SelfieAction
import nu.veldezo.event_core.feature.selfie_action.SelfieActionBottomSheetFragment
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The selfie action sheet (the real fragment, its Hilt base and SelfieActionViewModel) on a selfie stored on this device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class SelfieActionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Written when the test instance is created, so each test starts with the file present.
     */
    private val selfie = File(app.filesDir, "selfie.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    /**
     * Used both as the sheet's fragment arguments and as the view model's saved state.
     */
    private val args = mapOf("selfieUrl" to Uri.fromFile(selfie).toString(), "selfieId" to 5L)

    private val screens = OpenScreens()

    @After
    fun clear() {
        // Screens are closed before the factories are cleared, so no open sheet asks for a missing
        // factory.
        screens.closeAll()
        ScreenHost.viewModels.clear()
    }

    @Test
    fun sharingHandsACopyOfTheSelfieToTheAppPicked_andClosesTheSheet() {
        // The factory's second argument matches the SavedStateHandle built from the same args in
        // the remove test.
        ScreenHost.viewModels[SelfieActionViewModel::class.java] = { SelfieActionViewModel(app, it) }
        val activity = screens.open(AreaHostActivity::class.java)
        // The args map is spread into a Bundle of key/value pairs.
        val sheet = SelfieActionBottomSheetFragment().apply { arguments = bundleOf(*args.toList().toTypedArray()) }
        sheet.show(activity.supportFragmentManager, null)
        // Runs pending main-looper work so that the sheet's view gets created.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the list to lay out its first row before a row is clicked by position.
        awaitScreen { rows.findViewHolderForAdapterPosition(0) != null }
        // The row is chosen by the enum's ordinal, so the list order must follow SelfieAction's
        // declaration order.
        rows.findViewHolderForAdapterPosition(SelfieAction.SHARE.ordinal)!!.itemView.performClick()

        // Either state counts as the sheet having closed.
        awaitScreen { sheet.isRemoving || !sheet.isAdded }
        // The started activity carries the send intent inside EXTRA_INTENT.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The copy is exposed through the app's file provider, under a name built from the selfie
        // id 5.
        assertEquals("content://events.tracx.jungfraumarathon.fileprovider/shared/selfie_5.jpg", shared.toString())
        // The receiving app is granted read access to that URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The cached copy must hold the same three bytes as the stored selfie.
        assertEquals(listOf(1, 2, 3), File(app.cacheDir, "shared/selfie_5.jpg").readBytes().map { it.toInt() })
    }

    @Test
    fun removingDeletesTheStoredSelfie_andTellsWhichOne() {
        val viewModel = SelfieActionViewModel(app, SavedStateHandle(args))
        var removed: Long? = null
        // The observer keeps the id carried by the latest state.
        viewModel.state.observeForever { removed = it.peekContent() }
        viewModel.onAction(SelfieAction.REMOVE)
        // Waits until the removal has reported an id.
        awaitScreen { removed != null }
        assertEquals(5L, removed)
        // The stored file itself is deleted.
        assertFalse(selfie.exists())
    }
}
