package gesture

import androidx.core.content.edit
import app.context.ContextUtils
import chatmodel.ShopProduct
import com.garnoro.close.ui.chat.detail.view.ShopProductActionBar
import ui.shop.ShopProductViewHolder

/**
 * The buy of the shop sheet [handler] shows: the message, product and quantity are kept (keys
 * "com.garnoro.close.SHOP_BUY_LAST_*", which the purchase result's observer reads and clears) and the
 * purchase is started.
 */
class GestureFilter(private val kind: Int, private val handler: ShopProductViewHolder) : ShopProductActionBar.OnBuyClickListener {

    override fun onBuyClick(shopProduct: ShopProduct, quantity: Int) {
        val chatMessage = handler.currentMessage?.chatMessage ?: return
        ContextUtils.getPreferences(handler.fragment).edit {
            putString("com.garnoro.close.SHOP_BUY_LAST_CHAT_MESSAGE_UUID", chatMessage.uuid)
            putString("com.garnoro.close.SHOP_BUY_LAST_SHOP_PRODUCT_UUID", shopProduct.id.toString())
            putInt("com.garnoro.close.SHOP_BUY_LAST_QUANTITY", quantity)
        }
        handler.viewModel.buy(chatMessage, shopProduct, quantity)
    }
}
