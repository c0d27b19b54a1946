package com.garnoro.close.ui.chat.viewer

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.ui.viewer.WebPageViewerFragment
import events.tracx.jungfraumarathon.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A chat message's web page opens in the web page viewer. */
@RunWith(RobolectricTestRunner::class)
class WebPageViewerActivityTest {

    @Test
    fun theViewerShowsThePageOfTheMessage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebPageViewerActivity::class.java)
            .putExtra("com.garnoro.close.WEB_PAGE_URL", "https://example.org/programme")
        val activity = Robolectric.buildActivity(WebPageViewerActivity::class.java, intent).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebPageViewerFragment
        assertEquals("https://example.org/programme", shadowOf(fragment.view as WebView).lastLoadedUrl)
    }
}
