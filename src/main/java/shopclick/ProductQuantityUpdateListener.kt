package shopclick

import android.view.View
import chatmodel.ShopProduct
import com.garnoro.close.ui.chat.detail.view.ShopProductActionBar
import shopstorage.ProductQuantityStorage

/** The buy button of [actionBar]: buys [shopProduct] in the quantity stored for it. */
class ProductQuantityUpdateListener(
    private val actionBar: ShopProductActionBar,
    private val shopProduct: ShopProduct,
    private val productQuantityStorage: ProductQuantityStorage,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        actionBar.onBuyClickListener?.onBuyClick(shopProduct, productQuantityStorage.getQuantity(shopProduct))
    }
}
