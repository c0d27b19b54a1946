/*
 * Dialog listener that, for whichever button is clicked, records an offline purchase of the given
 * message, product and quantity through the holder's chatTracker.
 */
package ui.shop

import android.content.DialogInterface
import app.chat.model.ChatMessage
import chatmodel.ShopProduct

class ShopProductClickListener(
    val handler: ShopProductViewHolder,
    val chatMessage: ChatMessage,
    val shopProduct: ShopProduct,
    val quantity: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        handler.chatTracker.trackOfflinePurchase(chatMessage, shopProduct, quantity)
    }
}
