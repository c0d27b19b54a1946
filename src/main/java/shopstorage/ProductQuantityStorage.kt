package shopstorage

import chatdetail.ShopProductCallbacks
import chatmodel.ShopProduct
import java.lang.ref.WeakReference

/**
 * The quantity picked for each shop product of a detail sheet; a product not picked yet counts its
 * default quantity. [observers] (weakly held [ShopProductCallbacks]) are told each change.
 */
class ProductQuantityStorage {

    val observers: MutableList<WeakReference<*>> = ArrayList()

    private val quantities = HashMap<Long, Int>()

    fun getQuantity(shopProduct: ShopProduct): Int = quantities[shopProduct.id] ?: shopProduct.defaultQuantity

    fun setQuantity(shopProduct: ShopProduct, quantity: Int) {
        quantities[shopProduct.id] = quantity
        observers.mapNotNull { it.get() as? ShopProductCallbacks }.forEach { it.onProductValueChanged(shopProduct, quantity) }
    }
}
