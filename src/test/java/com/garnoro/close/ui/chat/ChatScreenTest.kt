/*
 * Starts the app's main activity from a chat notification for CHANNEL and drives the organiser
 * chat that opens, using a backend started once for the class. Each test goes through
 * openFromNotification, then uses row to bring a message's view holder on screen. It then checks
 * the row's views, what ChatStore recorded, or the activity the row started, which the test opens
 * itself through OpenScreens. After each test all screens are closed and endAppProcess is called.
 */
package com.garnoro.close.ui.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.chat.model.ChatMessageContent
import app.ui.viewer.ImageViewerFragment
import app.ui.viewer.TicketViewerFragment
import detail.ShopProductDetailFragment
import androidx.recyclerview.widget.RecyclerView
import com.garnoro.close.ui.chat.viewer.PurchasesViewerActivity
import com.garnoro.close.ui.chat.viewer.TicketViewerActivity
import org.robolectric.shadows.ShadowToast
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
        // Runs the androidx startup provider under the app's authority, because Robolectric does
        // not start content providers on its own; this way startup initializers run before the
        // activity.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(CloseChannelNotification.EXTRA_CHANNEL_ID, CHANNEL)
        val main = screens.open(MainActivity::class.java, intent)
        // The chat fragment appears under CloseChannelController.TAG only after some idling, so
        // the test waits until its view exists.
        check(idleUntil { chatOf(main)?.view != null }) { "the chat did not open" }
        return main to chatOf(main)!!
    }

    private fun chatOf(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag(CloseChannelController.TAG) as ChatFragment?

    /** The row of the message [uuid], scrolled into view. */
    private fun ChatFragment.row(uuid: String): View {
        val list = recyclerView!!
        // An unknown uuid gives -1, so no holder ever appears and the check below fails.
        val position = adapter!!.rows.indexOfFirst { it is ChatMessageContent && it.message.uuid == uuid }
        list.scrollToPosition(position)
        var view: View? = null
        // The holder exists only after the scroll has been laid out, so the test idles until one
        // is bound.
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
        // ChatStore records received messages by uuid, including ones the test never scrolls to.
        assertTrue(ChatStore.receivedUuids.contains("m-7001-1"))
    }

    @Test
    fun aSentMessageIsStoredAndShown() {
        val (_, chat) = openFromNotification()

        chat.input!!.setText("Where is the bag drop?")
        chat.sendButton!!.performClick()
        // Idling the main looper lets the send finish before the store is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The newest message in the channel's list is the one just sent.
        val sent = ChatStore.messages(7001).value!!.last()
        assertEquals("Where is the bag drop?", sent.text)
        assertEquals(SenderType.APP_USER, sent.senderType)
        assertEquals("Where is the bag drop?", chat.row(sent.uuid).findViewById<TextView>(R.id.chatMessageText).text.toString())
    }

    /** The button of [row] labelled [label]. */
    private fun button(row: View, label: String): android.widget.Button {
        if (row is android.widget.Button && row.text.toString() == label) return row
        // Searches the children depth-first. runCatching turns a subtree without the label into a
        // move to the next child, and the first match in child order is returned.
        if (row is android.view.ViewGroup) for (i in 0 until row.childCount) runCatching { return button(row.getChildAt(i), label) }
        // Reached when neither this view nor any child matches; callers further up the tree catch
        // it.
        throw NoSuchElementException(label)
    }

    @Test
    fun aSurveyAnswerIsKeptAndSent() {
        val (_, chat) = openFromNotification()

        button(chat.row("m-7001-6"), "3-4").performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Choosing an option keeps the answer. Send below moves the same answer into sentAnswers,
        // after which the row offers Change.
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

        // Robolectric records started activities instead of launching them, so the test opens the
        // viewer itself with the recorded intent.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, started.component?.className)
        val viewer = screens.open(ImageViewerActivity::class.java, started)
        val fragment = viewer.supportFragmentManager.findFragmentById(R.id.fragment_container) as ImageViewerFragment
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.imagesViewPager)
        // The pager's adapter fills after the viewer opens, so the test waits for a first page.
        check(idleUntil { (pager.adapter?.count ?: 0) > 0 }) { "the viewer shows no picture" }
        assertEquals(1, pager.adapter!!.count)
    }

    @Test
    fun aBuyOnTheProductSheetEndsUnpaid() {
        val (_, chat) = openFromNotification()

        chat.row("m-7001-7").performClick()
        // The product sheet is a child fragment of the chat, looked up anew on each poll.
        val sheet = { chat.childFragmentManager.fragments.filterIsInstance<ShopProductDetailFragment>().firstOrNull() }
        // The sheet counts as open once its binder is set.
        check(idleUntil { sheet()?.binder != null }) { "the product sheet did not open" }
        val view = sheet()!!.requireView()
        assertEquals("Buy", view.findViewById<TextView>(R.id.buyButton).text.toString())

        view.findViewById<View>(R.id.buyButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The buy is recorded as a purchase of the message's product, online and unpaid, and the
        // payment-start error is shown as a toast.
        assertEquals(ChatStore.Purchase("m-7001-7", 71, 1, offline = false, paid = false), ChatStore.purchases.last())
        assertEquals(view.context.getString(R.string.payment_session_unable_to_start), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCarouselShowsItsCards() {
        val (_, chat) = openFromNotification()

        val cards = chat.row("m-7001-8").findViewById<RecyclerView>(R.id.recyclerView)
        // The nested list lays out its cards after the row is bound, so the test waits for the
        // first one.
        check(idleUntil { cards.findViewHolderForAdapterPosition(0) != null })
        assertEquals(3, cards.adapter!!.itemCount)
        assertEquals("Harbour front", cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.webPageTitle).text.toString())
    }

    @Test
    fun aTicketOpensTheTicketViewer() {
        val (main, chat) = openFromNotification()

        val pager = chat.row("m-7001-9").findViewById<ViewPager>(R.id.pager)
        // A second child must exist before it can be clicked.
        check(idleUntil { pager.childCount > 1 })
        pager.getChildAt(1).performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(TicketViewerActivity::class.java.name, started.component?.className)
        val viewer = screens.open(TicketViewerActivity::class.java, started)
        val fragment = viewer.supportFragmentManager.findFragmentById(R.id.fragment_container) as TicketViewerFragment
        assertEquals(2, fragment.pager!!.adapter!!.count)
        // The clicked page's index 1 travels as ARGS_SELECTED_ITEM, and the viewer opens on that
        // page of two.
        assertEquals(1, started.getIntExtra("ARGS_SELECTED_ITEM", -1))
        assertEquals(1, fragment.pager!!.currentItem)
    }

    @Test
    fun aPurchasedItemOpensThePurchasesViewer() {
        val (main, chat) = openFromNotification()

        chat.row("m-7001-12").findViewById<View>(R.id.purchasedItemCollectionTopContent).performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(PurchasesViewerActivity::class.java.name, started.component?.className)
        val viewer = screens.open(PurchasesViewerActivity::class.java, started)
        val pager = viewer.findViewById<ViewPager>(R.id.purchasesViewPager)
        check(idleUntil { (pager.adapter?.count ?: 0) > 0 }) { "the viewer shows no purchase" }
        // The viewer's pager shows both purchases of the collection.
        assertEquals(2, pager.adapter!!.count)
    }

    companion object {
        /**
         * The channel id put in the notification extra; the chat that opens is this channel's.
         */
        private const val CHANNEL = "ostervik-harbour-run-runners"

        // The app's clients take their base URLs when the application is made, before the test.
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.start(0).apply { useForApp() }
        }

        /**
         * Closed once, after every test of the class has run.
         */
        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
