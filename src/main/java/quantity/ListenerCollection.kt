package quantity

import android.view.View
import android.widget.AdapterView
import chatmodel.ShopProduct
import com.garnoro.close.ui.chat.detail.view.ProductQuantityView
import kotlin.jvm.internal.Ref
import shopstorage.ProductQuantityStorage

/**
 * The quantity spinner's listener: a quantity picked is stored for [shopProduct]. The spinner's
 * first call (its initial selection, [isFirstCallback] not yet set) stores nothing.
 */
class ListenerCollection(
    private val isFirstCallback: Ref.BooleanRef,
    private val productQuantityView: ProductQuantityView,
    private val productQuantityStorage: ProductQuantityStorage,
    private val shopProduct: ShopProduct,
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (!isFirstCallback.element) {
            isFirstCallback.element = true
            return
        }
        val quantity = productQuantityView.quantities.getOrNull(position) ?: return
        productQuantityStorage.setQuantity(shopProduct, quantity)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
