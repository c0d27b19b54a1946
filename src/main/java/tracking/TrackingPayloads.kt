package tracking

import app.chat.model.ChatMessage
import chatmodel.ShopProduct
import chatmodel.ShowController
import events.EventProperties
import model.ChatData

/** The properties of the chat's shop events: the show, the chat, the message and the product. */
object TrackingPayloads {

    @JvmStatic
    fun build(show: ShowController, chat: ChatData, chatMessage: ChatMessage, shopProduct: ShopProduct): EventProperties =
        EventProperties(3).apply {
            putLong(show.id, "showId", "show_id")
            putLong(chat.id, "chatId", "chat_id")
            putString("messageUuid", "message_uuid", chatMessage.uuid)
            putLong(shopProduct.id, "productId", "product_id")
            putString("productName", "product_name", shopProduct.name)
        }

    /** Adds the [quantity] of [shopProduct] bought or picked, and its total price. */
    @JvmStatic
    fun putQuantity(data: EventProperties, quantity: Int, shopProduct: ShopProduct) {
        data.putLong(quantity.toLong(), "quantity", "quantity")
        shopProduct.price?.let { data.putLong(it.toLong() * quantity, "totalPrice", "total_price") }
        data.putString("currency", "currency", shopProduct.currency)
    }
}
