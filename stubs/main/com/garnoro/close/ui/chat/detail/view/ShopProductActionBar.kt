// Stand-in for the Close chat SDK's ShopProductActionBar (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat.detail.view

import chatbinding.ChatAvatarAndTimeBinding
import chatdetail.ShopProductCallbacks
import chatmodel.ShopProduct
import chatmodel.ShowController
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import utils.PriceFormatter

/**
 * The bar under a shop product message: quantity, price and buy button, laid out by the layout that holds it.
 * The price follows the quantity picked.
 */
class ShopProductActionBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ShopProductCallbacks {

    /** Told when the product is to be bought. */
    fun interface OnBuyClickListener {
        fun onBuyClick(shopProduct: ShopProduct, quantity: Int)
    }

    var onBuyClickListener: OnBuyClickListener? = null
        private set

    fun setOnBuyClickListener(listener: OnBuyClickListener?) {
        onBuyClickListener = listener
    }

    override fun onProductValueChanged(shopProduct: ShopProduct, quantity: Int) {
        val price = shopProduct.price
        ChatAvatarAndTimeBinding.bind(this).priceText.text =
            if (price != null && price > 0) PriceFormatter.format(price * quantity, shopProduct.currency) else null
    }

    /** Takes the show's background colour, when the show sets one. */
    fun setShowBackgroundColor(show: ShowController) {
        show.style?.backgroundColor?.let { setBackgroundColor(it) }
    }
}
