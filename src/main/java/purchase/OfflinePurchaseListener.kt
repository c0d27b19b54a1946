package purchase

import android.content.DialogInterface
import chatmodel.ShopProduct
import ui.shop.ShopProductViewHolder

/** The offline-purchase dialog's confirm button: the purchase of [quantity] of [shopProduct] is confirmed as paid offline. */
class OfflinePurchaseListener(
    private val handler: ShopProductViewHolder,
    private val quantity: Int,
    private val shopProduct: ShopProduct,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val chatMessage = handler.currentMessage?.chatMessage ?: return
        handler.chatTracker.trackOfflinePurchase(chatMessage, shopProduct, quantity)
        handler.viewModel.confirmOfflinePurchase(chatMessage, shopProduct, quantity)
    }
}
