// Stand-in for the Close chat SDK's ChatTracker (the vendored chat SDK, com.thecloseapp.close:close-channel, not served):
// the chat's analytics of a screen, sent through its MessageTracker with the show and chat the screen shows.
package chattracking

import analytics.MessageTracker
import app.chat.model.ChatMessage
import chatmodel.ShopProduct
import chatmodel.ShowController
import chatstate.ChatStateSource
import enums.TrackingEvent
import events.EventProperties
import model.ChatData
import tracking.TrackingPayloads

class ChatTracker(val dataProvider: ChatStateSource, val messageTracker: MessageTracker?) {

    /** The show and the chat of the screen now. */
    fun classPathProvider(): Pair<ShowController?, ChatData?> = dataProvider.current()

    /** Reports that cards [firstItem]..[itemCount] (from 1) of the carousel [chatMessage] were viewed. */
    fun track(chatMessage: ChatMessage, firstItem: Int, itemCount: Int) {
        messageTracker?.track(TrackingEvent.MESSAGE_VIEW, EventProperties(2).apply {
            putString("uuid", "message_uuid", chatMessage.uuid)
            putLong(firstItem.toLong(), "firstItem", "first_item")
            putLong(itemCount.toLong(), "itemCount", "item_count")
        })
    }

    /** Reports a purchase of [quantity] of [shopProduct] to be paid offline. */
    fun trackOfflinePurchase(chatMessage: ChatMessage, shopProduct: ShopProduct, quantity: Int) {
        val (show, chat) = dataProvider.current()
        if (messageTracker == null || show == null || chat == null) return
        val data = TrackingPayloads.build(show, chat, chatMessage, shopProduct)
        TrackingPayloads.putQuantity(data, quantity, shopProduct)
        messageTracker.track(TrackingEvent.SHOP_PRODUCT_BUY_OFFLINE, data)
    }
}
