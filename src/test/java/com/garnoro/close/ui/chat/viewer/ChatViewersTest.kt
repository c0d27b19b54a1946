/*
 * Starts each chat viewer activity through Robolectric with an intent that carries the link under
 * the key that activity reads. It then finds the fragment placed in R.id.fragment_container and
 * checks, through Robolectric's shadows, that the web view loaded the page or the video view was
 * given the video URI. Each test keeps its ActivityController in viewer so that the teardown can
 * close it before the process-wide services end.
 */
package com.garnoro.close.ui.chat.viewer

import android.content.Intent
import android.webkit.WebView
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import app.ui.viewer.VideoViewerFragment
import app.ui.viewer.WebPageViewerFragment
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A chat message's web page and video open in their viewers. */
@RunWith(RobolectricTestRunner::class)
class ChatViewersTest {

    /** The manifest's application starts Koin and Firebase for the process; the next test starts them anew. */
    private var viewer: ActivityController<*>? = null

    @After
    fun endProcessWideServices() {
        // A viewer left open would be recreated by the next test's application start (its night mode).
        viewer?.close()
        // Runs after the viewer is closed, so that nothing of this test's screen is still alive
        // when the services stop.
        endAppProcess()
    }

    @Test
    fun theViewerShowsThePageOfTheMessage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebPageViewerActivity::class.java)
            .putExtra("com.garnoro.close.WEB_PAGE_URL", "https://example.org/programme")
        // setup() drives the activity through create, start and resume, so its fragment and view
        // exist before the lookups below.
        val activity = Robolectric.buildActivity(WebPageViewerActivity::class.java, intent).setup().also { viewer = it }.get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebPageViewerFragment
        // The shadow records the last URL the WebView was asked to load, which shows the extra
        // reached the page view.
        assertEquals("https://example.org/programme", shadowOf(fragment.view as WebView).lastLoadedUrl)
    }

    @Test
    fun theVideoViewerPlaysTheVideoOfTheMessage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), VideoViewerActivity::class.java)
            .putExtra("com.garnoro.close.VIDEO_URL", "https://example.org/finish.mp4")
            .putExtra("com.garnoro.close.CHAT_ID", 4L)
        val activity = Robolectric.buildActivity(VideoViewerActivity::class.java, intent).setup().also { viewer = it }.get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as VideoViewerFragment
        // The VideoView shadow keeps the URI string it was given, so the check needs no real
        // playback.
        assertEquals("https://example.org/finish.mp4", shadowOf(fragment.videoView as VideoView).videoURIString)
    }
}
