// Stand-in for the Close chat SDK's ShopProductCallbacks (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package chatdetail

import chatmodel.ShopProduct

/** Told when the quantity picked for a shop product changes. */
interface ShopProductCallbacks {
    fun onProductValueChanged(shopProduct: ShopProduct, quantity: Int)
}
