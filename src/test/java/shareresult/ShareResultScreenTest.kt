/*
 * Shows the real ShareResultFragment in AreaHostActivity, with ShareResultViewModel registered in
 * ScreenHost.viewModels over a ParticipantRepository that RepositoryFixture backs. The first test
 * queues a participant, waits for the pager, steps to the second page and reads the text that
 * shareResult sends through a chooser. The second test uses the view model alone: a 404 must leave
 * isLoading true and shareState null. The host activity is lazy, so close destroys it only when a
 * test opened it.
 */
package shareresult

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.repository.ParticipantRepository
import app.repository.RepositoryFixture
import app.session.Clock
import events.tracx.jungfraumarathon.R
import notifications.AreaHostActivity
import nu.veldezo.event_core.feature.share_result.ShareResultFragment
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The share-result screen (the real fragment, its Hilt base and pages) with ShareResultViewModel
 * over the real ParticipantRepository (Room, a loopback server).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ShareResultScreenTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Lazy, so the second test, which needs no screen, never builds the activity.
     */
    private val host = lazy { Robolectric.buildActivity(AreaHostActivity::class.java).setup() }

    @After
    fun close() {
        if (host.isInitialized()) host.value.destroy()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    @Test
    fun theCardsShowOnceTheParticipantIsFetched_proceedStepsThroughThem_andTheResultIsSharedAsText() {
        Clock.application = app
        // The reply is queued before the fragment fetches participant 42. A start of 09:00 and a
        // finish of 12:05:09 give the "3:05:09" line, and a distance of 42195.0 gives "42.2 km".
        fx.server.reply(200, """{"id":42,"firstName":"Ada","lastName":"Berg","race":{"id":3,"name":"Marathon","distance":42195.0},
            "startTime":"2026-10-11T09:00:00+02:00","finishTime":"2026-10-11T12:05:09+02:00"}""")
        ScreenHost.viewModels[ShareResultViewModel::class.java] = {
            ShareResultViewModel(app, ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao()))
        }
        val activity = host.value.get()
        // The participantId argument of 42 is what produces the /participants/42 request checked
        // below.
        val fragment = activity.show(ShareResultFragment().apply { arguments = bundleOf("participantId" to 42L) })
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.pagerShareResult)
        // The pager stays hidden until the participant has been fetched.
        awaitScreen { pager.isVisible }
        assertEquals("/participants/42", fx.server.take().path)

        // This is looked up in the activity's store; the wait below only ends if the fragment's
        // button click reaches this same instance.
        val viewModel = ViewModelProvider(activity)[ShareResultViewModel::class.java]
        fragment.requireView().findViewById<View>(R.id.buttonProceed).performClick()
        // Proceed moves the selected page from 0 to 1, and the pager follows.
        awaitScreen { viewModel.pageSelected.value == 1 }
        assertEquals(1, pager.currentItem)

        viewModel.shareResult()
        val chooser = shadowOf(app).nextStartedActivity
        // The started activity is a chooser; the send intent is carried inside it under
        // EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The expected text is the name and race, then the elapsed time (12:05:09 − 09:00:00 =
        // 3:05:09), then the distance in km (42195 m → 42.2), one per line.
        assertEquals("Ada Berg · Marathon\n3:05:09\n42.2 km", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aParticipantThatCannotBeFetchedLeavesTheCardsHidden() {
        fx.server.reply(404, "{}")
        val viewModel = ShareResultViewModel(app, ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao()))
        var loading: Boolean? = null
        viewModel.isLoading.observeForever { loading = it }
        // Setting the id starts the fetch that meets the queued 404.
        viewModel.profileId.value = 7L
        fx.server.take()
        // Idles the main looper 20 times, 10 ms apart, so that the failed fetch can post its
        // result before the assertions run.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(true, loading)
        // shareState stays null after the failure, so the cards are never filled.
        assertNull(viewModel.shareState.value)
    }
}
