/*
 * Renders a chat message that may carry a shop product, and reports quantity changes and purchase
 * steps for it. bind stores the message in currentMessage and fills the title and body text. When
 * a product is attached, bind also fills the action bar with a descending quantity spinner, a
 * price and a buy button, and adds weak references to productQuantityStorage.observers.
 * onProductValueChanged later reads currentMessage and the tracker's current show state to send a
 * value-change event. showOfflinePurchaseDialog builds a confirmation dialog whose buttons call
 * back into this holder, and bind must run before any value change can be reported.
 */
package ui.shop

import app.chat.model.ChatMessage
import chatmodel.ShopProduct
import chatbinding.ChatAvatarAndTimeBinding
import chatbinding.ChatItemBinding
import app.chat.model.ChatMessageContent
import chatformat.MessageViews
import com.garnoro.close.ui.chat.ChatScreen
import chatstate.ChatStateSource
import purchase.OfflinePurchaseListener
import chattracking.ChatTracker
import chatdetail.ShopProductCallbacks
import chatdetail.ShopProductViewModel
import tracking.TrackingPayloads
import enums.TrackingEvent
import gesture.GestureFilter
import utils.PriceFormatter
import quantity.ListenerCollection
import shopclick.ProductQuantityUpdateListener
import shopstorage.ProductQuantityStorage
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.measurement.q1_2
import com.google.android.material.textview.MaterialTextView
import com.garnoro.close.ui.chat.detail.view.ProductQuantityView
import com.garnoro.close.ui.chat.detail.view.ShopProductActionBar
import com.garnoro.close.ui.chat.detail.view.SurveyActionView
import com.garnoro.close.ui.chat.detail.view.WebPageActionBar
import events.tracx.jungfraumarathon.R
import java.lang.ref.WeakReference
import java.util.Collections

/** Binds shop product messages and tracks product quantity changes. */
class ShopProductViewHolder(
    val fragment: FragmentActivity,
    val chatTracker: ChatTracker,
    val productQuantityStorage: ProductQuantityStorage,
    val viewModel: ShopProductViewModel,
    val lifecycleOwner: ChatScreen
) : ChatItemBinder, ShopProductCallbacks {

    /**
     * Message from the latest bind call. onProductValueChanged returns without tracking while it
     * is null, so nothing is reported before the first bind.
     */
    var currentMessage: ChatMessageContent? = null
    /**
     * Shop name placed in the offline purchase dialog text. Nothing in this class assigns it, so
     * the dialog uses an empty name until a caller sets it.
     */
    var shopName: String = ""

    /** The show's look, as the show controller last gave it. */
    var showStyle: chatmodel.ShowStyle? = null


    /**
     * Sends SHOP_PRODUCT_VALUE_CHANGE with the new quantity for a product of the bound message. It
     * stops silently if no message is bound or if the message tracker, show controller or chat
     * data is missing, so every sent event carries all three.
     */
    override fun onProductValueChanged(shopProduct: ShopProduct, quantity: Int) {
        val message = currentMessage ?: return
        val chatMessage = message.chatMessage
        // The cast requires the tracker's data provider to be a ChatStateSource and throws for any
        // other type. current() yields the show controller and the chat data, and either may be
        // null.
        val (showController, chatData) = (chatTracker.dataProvider as ChatStateSource).current()
        val messageTracker = chatTracker.messageTracker
        if (messageTracker == null || showController == null || chatData == null) return

        val event = TrackingEvent.SHOP_PRODUCT_VALUE_CHANGE
        // The base payload is built from show, chat, message and product context. The quantity is
        // then written into that same payload object before it is tracked.
        val data = TrackingPayloads.build(
            showController,
            chatData,
            chatMessage,
            shopProduct
        )
        TrackingPayloads.putQuantity(
            data,
            quantity,
            shopProduct
        )
        messageTracker.track(event, data)
    }

    /**
     * Builds and shows the offline purchase confirmation dialog using [shopProduct] data.
     */
    fun showOfflinePurchaseDialog(chatMessage: ChatMessage, shopProduct: ShopProduct, quantity: Int) {
        val productName = shopProduct.name
        val currency = shopProduct.currency
        val price = shopProduct.price
        val fallbackName = shopProduct.description
        val context: Context = fragment
        // Names are tried in this order: the product name, then its description, then the
        // placeholder string. Each of the first two is used only when q1_2.a accepts it.
        val displayName = if (q1_2.a(productName)) productName else if (q1_2.a(fallbackName)) fallbackName else context.getString(R.string.product_name_placeholder)
        // For example, quantity 3 and display name Cap give "3 x Cap".
        val quantityText = "$quantity x $displayName"

        // The total is unit price times quantity, so a price of 1500 and quantity 2 format 3000 in
        // the product's currency. A null, zero or negative price formats 0 instead, so the dialog
        // always shows an amount.
        val totalPrice = if (price != null && price > 0) {
            PriceFormatter.format(price * quantity, currency)
        } else {
            null
        } ?: PriceFormatter.format(0, currency)


        val builder = AlertDialog.Builder(context)
        val title = context.getString(R.string.offline_purchase_confirm_dialog_title)
        // Arguments are passed in the order quantity text, shop name, total. The placeholders of
        // the dialog text resource must follow that same order.
        val message = context.getString(
            R.string.offline_purchase_confirm_dialog_text,
            quantityText,
            shopName,
            totalPrice
        )
        val confirmText = context.getString(R.string.offline_purchase_confirm_dialog_confirm)
        val cancelText = context.getString(R.string.offline_purchase_confirm_dialog_cancel)

        builder.setTitle(title)
        builder.setMessage(message)
        // Confirm hands this holder, the quantity and the product to OfflinePurchaseListener.
        // Cancel uses ShopProductClickListener, which also receives the chat message.
        builder.setPositiveButton(confirmText, OfflinePurchaseListener(this, quantity, shopProduct))
        builder.setNegativeButton(
            cancelText,
            ShopProductClickListener(
                this,
                chatMessage,
                shopProduct,
                quantity
            )
        )

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Binds one message into an item view that may be recycled. Header, title and body are filled
     * for every message, and only a message with a product gets the action bar setup. The weak
     * self-reference and the show-controller observer at the end are registered on every call,
     * with or without a product.
     */
    override fun bind(view: View, chatMessageContent: ChatMessageContent) {
        currentMessage = chatMessageContent
        val chatMessage = chatMessageContent.chatMessage
        MessageViews.bindHeader(view, chatMessage)

        val chatItemBinding = ChatItemBinding.bind(view)

        // Product action bar
        val actionBarBinding = chatItemBinding.shopProductActionBar as ShopProductActionBar
        // Despite its name, this is the binding's titleText view, and it receives the product
        // name.
        val priceTextView = chatItemBinding.titleText as MaterialTextView

        val shopProductInfo = chatMessageContent.product

        com.google.common.reflect.d_2.i(priceTextView, shopProductInfo?.product()?.name)
        val productNameTextView = chatItemBinding.bodyText as MaterialTextView

        val messageText = chatMessage.text
        // Body text prefers the message text, formatted by MessageViews, when q1_2.a accepts it.
        // Otherwise it uses the product description with a trailing newline. It is null when there
        // is neither a usable text nor a product, or when the product has no description.
        val productNameDescription: CharSequence? = when {
            messageText != null && q1_2.a(messageText) ->
                MessageViews.formatText(messageText)
            shopProductInfo != null ->
                shopProductInfo.product().description?.plus("\n")
            else -> null
        }

        com.google.common.reflect.d_2.i(productNameTextView, productNameDescription)
        com.google.common.reflect.d_2.h(chatItemBinding.surveyActionView as SurveyActionView)    // Hide survey view
        com.google.common.reflect.d_2.h(chatItemBinding.webPageActionBar as WebPageActionBar)  // Hide web page view

        if (shopProductInfo != null) {
            com.google.common.reflect.d_2.o(actionBarBinding)
            actionBarBinding.visibility = View.VISIBLE
            // Buy clicks on the whole bar are routed through GestureFilter, which receives this
            // holder.
            actionBarBinding.setOnBuyClickListener(
                GestureFilter(13, this)
            )

            val shopProduct = shopProductInfo.product()
            val bindBinding = ChatAvatarAndTimeBinding.bind(actionBarBinding)
            val btnBuy = bindBinding.buyButton as AppCompatButton
            val productQuantityView = bindBinding.quantityView as ProductQuantityView
            val quantityCarouselBinding = productQuantityView.binding
            // Setup Quantity Carousel
            val quantityCarousel = quantityCarouselBinding.spinner as AppCompatSpinner
            // The list is cleared first because the view may still hold another product's
            // quantities from an earlier bind.
            productQuantityView.quantities.clear()
            val min = shopProduct.minQuantity

            val max = shopProduct.maxQuantity

            // The range is inclusive and then reversed, so the largest quantity comes first: min 1
            // and max 3 give [3, 2, 1]. If min exceeds max, the list stays empty.
            for (i in min..max) {
                productQuantityView.quantities.add(i)
            }
            Collections.reverse(productQuantityView.quantities)

            //Set quantity items in carousel and default quantity item
            val itemAdapter = ArrayAdapter(productQuantityView.context, R.layout.item_action_bar_spinner, productQuantityView.quantities)
            quantityCarousel.setAdapter(itemAdapter)
            val selectedValue = shopProduct.defaultQuantity
            // Selects the position of the default quantity, so default 2 in [3, 2, 1] selects
            // index 1. The selection is skipped when the list is empty.
            if (productQuantityView.quantities.isNotEmpty()) {
                val defaultIndex = productQuantityView.quantities.indexOf(selectedValue)
                quantityCarousel.setSelection(defaultIndex)
            }

            // A new BooleanRef is created on every bind and passed to the listener. Its value is
            // therefore never carried over from an earlier bind of this view.
            val isFistCallback = kotlin.jvm.internal.Ref.BooleanRef()

            quantityCarousel.onItemSelectedListener = ListenerCollection(
                isFistCallback,
                productQuantityView,
                productQuantityStorage,
                shopProduct
            )

            val productPriceTextView = bindBinding.priceText as TextView
            // The price uses the quantity stored for this product, not the spinner default. A
            // price of 500 with a stored quantity of 2 formats 1000. A missing or non-positive
            // price sets the text to null.
            val quantityValue = productQuantityStorage.getQuantity(shopProduct)
            val price = shopProduct.price
            val textValue =
                if (price != null && price > 0)
                    PriceFormatter.format(
                        price * quantityValue,
                        shopProduct.currency
                    )
                else null
            productPriceTextView.text = textValue


            val buttonText = shopProduct.buttonText
            // Custom button text is used only when it is non-null and not blank. Otherwise the buy
            // button falls back to the default string resource.
            btnBuy.text = if (buttonText != null && !buttonText.isBlank()) {
                buttonText
            } else {
                actionBarBinding.getResources().getString(R.string.chat_shop_product_buy_button)
            }


            // Held weakly, so the storage's observer list alone does not keep the bar reachable.
            // The list is cast to ArrayList<Any?> so the reference can be added without a type
            // check.
            val ref = WeakReference(actionBarBinding)
            (productQuantityStorage.observers as ArrayList<Any?>).add(ref)

            // The buy button's click listener receives the bar, the product and the storage.
            btnBuy.setOnClickListener(
                ProductQuantityUpdateListener(
                    actionBarBinding,
                    shopProduct,
                    productQuantityStorage,
                    2
                )
            )

            // Product updates are observed with ShopPurchaseObserver variant 0, which is tied to
            // this message content and scoped to lifecycleOwner.
            viewModel.productUpdates.observe(lifecycleOwner, ShopPurchaseObserver(this, chatMessageContent, 0))

        }

        // This holder itself is registered weakly in the storage. A variant 1 ShopPurchaseObserver
        // then receives the item binding for every show-controller change.
        val ref = WeakReference(this)
        (productQuantityStorage.observers as ArrayList<Any?>).add(ref)
        viewModel.showController.observe(lifecycleOwner, ShopPurchaseObserver(this, chatItemBinding, 1))
    }

}
