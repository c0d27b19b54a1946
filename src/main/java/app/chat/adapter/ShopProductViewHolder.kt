/*
 * Renders a shop product chat message from the product attached to the message. The init block
 * sets margins once per holder, and bind fills the name, the formatted price and the image. bind
 * then attaches a listener that opens the product detail dialog through the stored
 * fragmentManager. The placeholder flag both swaps the chevron for a disabled tint and turns the
 * click into a no-op.
 */
package app.chat.adapter

import app.chat.model.AdapterType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import com.google.common.reflect.d_2
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import databinding.ItemChatShopProductBinding
import detail.ShopProductDetailFragment
import events.tracx.jungfraumarathon.R
import enums.CornerType
import utils.PriceFormatter

/**
 * View Holder für Shop-Produkt-Nachrichten im Chat.
 */
class ShopProductViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    val adapterType: AdapterType,
    val useCompactLayout: Boolean,
    val fragmentManager: FragmentManager
) : BaseChatMessageViewHolder(inflater.inflate(R.layout.item_chat_shop_product, parent, false)) {

    /**
     * Bound once to itemView and reused for every later bind of this holder.
     */
    val views: ItemChatShopProductBinding = ItemChatShopProductBinding.bind(itemView)

    init {
        // Compact (carousel) layout gets equal horizontal margins and no bottom margin; otherwise
        // the right margin depends on the adapter type.
        if (useCompactLayout) {
            views.shopProductContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = carouselContentHorizontalMargin
                rightMargin = carouselContentHorizontalMargin
                bottomMargin = 0
            }
        } else {
            applyChatRightMargin(adapterType, views.shopProductContent)
        }
    }

    override fun bind(
        position: Int,
        content: MessageContent,
        isGrouped: Boolean,
        showPlaceholder: Boolean
    ) {
        // Unchecked cast: content of any other MessageContent type throws ClassCastException.
        val item = content as ChatMessageContent

        val contentLayout = views.shopProductContent
        val disabledTint = views.shopProductDisabledTint
        val chevronView = views.shopProductChevron
        val imageView = views.shopProductImage
        val nameView = views.shopProductName

        contentLayout.applyMessageColors(nameView, item.chatMessage)

        // A null product or a null toProduct result takes the first branch, which sets no text,
        // image, listener or chevron and tint visibility.
        val product = item.product?.toProduct()
        if (product == null) {
            d_2.h(contentLayout)
        } else {
            d_2.o(contentLayout)
            d_2.i(nameView, product.name)
            val priceString = PriceFormatter.format(product.price, product.currency)
            d_2.i(views.shopProductPrice, priceString)
            val isChat = adapterType == AdapterType.CHAT
            imageView.sizeImage(contentLayout, item.chatMessage, isChat, useCompactLayout)
            bindImageView(
                itemView.context, item.userImage, imageView, cornerRadius,
                CornerType.TOP
            )
            // A new listener is made on each bind so that it captures the current item and
            // placeholder flag.
            itemView.setOnClickListener(DetailClickListener(item, this, showPlaceholder))

            if (showPlaceholder) {
                chevronView.visibility = View.GONE
                disabledTint.visibility = View.VISIBLE
            } else {
                chevronView.visibility = View.VISIBLE
                disabledTint.visibility = View.GONE
            }
        }

        // The message header is bound only for the chat adapter in the non-compact layout.
        if (adapterType == AdapterType.CHAT && !useCompactLayout) {
            bindMessageHeader(itemView, contentLayout, item)
        }
        // Runs whether or not a product was found, so spacing follows the adapter type and
        // grouping in both cases.
        contentLayout.applyInfoBottomMargin(adapterType, isGrouped)
    }

    /**
     * Klick-Listener für ein Shop-Produkt; solange [showPlaceholder] gesetzt ist,
     * bleibt der Klick ohne Wirkung.
     */
    private class DetailClickListener(
        private val content: ChatMessageContent,
        private val holder: ShopProductViewHolder,
        private val showPlaceholder: Boolean
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (showPlaceholder) {
                return
            }

            // The product is resolved again at click time, and a null result returns without
            // opening anything.
            val product = content.product?.toProduct() ?: return
            val fragment = ShopProductDetailFragment.newInstance(product.id)
            fragment.show(holder.fragmentManager, null)
        }
    }

}
