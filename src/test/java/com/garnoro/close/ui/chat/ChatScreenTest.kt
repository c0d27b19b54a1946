package com.garnoro.close.ui.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.chat.model.ChatMessageContent
import app.ui.viewer.ImageViewerFragment
import com.garnoro.close.data.ChatStore
import com.garnoro.close.ui.chat.viewer.ImageViewerActivity
import entities.SurveyAnswer
import com.thecloseapp.close.channel.sdk.CloseChannelController
import com.thecloseapp.close.channel.sdk.CloseChannelNotification
import events.tracx.jungfraumarathon.R
import model.SenderType
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** A chat notification opens the organiser chat of the stand-in's channel, whose rows do their jobs. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        endAppProcess()
    }

    /** The app started from a notification of the channel [CHANNEL]: its chat screen. */
    private fun openFromNotification(): Pair<MainActivity, ChatFragment> {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(CloseChannelNotification.EXTRA_CHANNEL_ID, CHANNEL)
        val main = screens.open(MainActivity::class.java, intent)
        check(idleUntil { chatOf(main)?.view != null }) { "the chat did not open" }
        return main to chatOf(main)!!
    }

    private fun chatOf(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag(CloseChannelController.TAG) as ChatFragment?

    /** The row of the message [uuid], scrolled into view. */
    private fun ChatFragment.row(uuid: String): View {
        val list = recyclerView!!
        val position = adapter!!.rows.indexOfFirst { it is ChatMessageContent && it.message.uuid == uuid }
        list.scrollToPosition(position)
        var view: View? = null
        check(idleUntil { list.findViewHolderForAdapterPosition(position)?.itemView?.also { view = it } != null })
        return view!!
    }

    @Test
    fun aChatNotificationOpensTheChannelWithItsMessages() {
        val (_, chat) = openFromNotification()

        assertEquals("See you all at the start!", chat.row("m-7001-3").findViewById<TextView>(R.id.chatMessageText).text.toString())
        assertEquals("Race information", chat.row("m-7001-4").findViewById<TextView>(R.id.infoLinkMessage).text.toString())
        assertEquals("Live results", chat.row("m-7001-10").findViewById<TextView>(R.id.webPageTitle).text.toString())
        assertEquals("Finisher shirt", chat.row("m-7001-7").findViewById<TextView>(R.id.shopProductName).text.toString())
        assertTrue(ChatStore.receivedUuids.contains("m-7001-1"))
    }

    @Test
    fun aSentMessageIsStoredAndShown() {
        val (_, chat) = openFromNotification()

        chat.input!!.setText("Where is the bag drop?")
        chat.sendButton!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val sent = ChatStore.messages(7001).value!!.last()
        assertEquals("Where is the bag drop?", sent.text)
        assertEquals(SenderType.APP_USER, sent.senderType)
        assertEquals("Where is the bag drop?", chat.row(sent.uuid).findViewById<TextView>(R.id.chatMessageText).text.toString())
    }

    /** The button of [row] labelled [label]. */
    private fun button(row: View, label: String): android.widget.Button {
        if (row is android.widget.Button && row.text.toString() == label) return row
        if (row is android.view.ViewGroup) for (i in 0 until row.childCount) runCatching { return button(row.getChildAt(i), label) }
        throw NoSuchElementException(label)
    }

    @Test
    fun aSurveyAnswerIsKeptAndSent() {
        val (_, chat) = openFromNotification()

        button(chat.row("m-7001-6"), "3-4").performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(SurveyAnswer(611, 6112, "mid")), ChatStore.answers(6))

        button(chat.row("m-7001-6"), "Send").performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(SurveyAnswer(611, 6112, "mid")), ChatStore.sentAnswers[6L])
        assertTrue(button(chat.row("m-7001-6"), "Change").isEnabled)
    }

    @Test
    fun anImageMessageOpensTheImageViewer() {
        val (main, chat) = openFromNotification()

        chat.row("m-7001-2").findViewById<View>(R.id.chatMessageImage).performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, started.component?.className)
        val viewer = screens.open(ImageViewerActivity::class.java, started)
        val fragment = viewer.supportFragmentManager.findFragmentById(R.id.fragment_container) as ImageViewerFragment
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.imagesViewPager)
        check(idleUntil { (pager.adapter?.count ?: 0) > 0 }) { "the viewer shows no picture" }
        assertEquals(1, pager.adapter!!.count)
    }

    companion object {
        private const val CHANNEL = "ostervik-harbour-run-runners"

        // The app's clients take their base URLs when the application is made, before the test.
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.start(0).apply { useForApp() }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
