/*
 * Observer for a shop product view holder whose behaviour is chosen by kind. With kind 0 it
 * handles a PurchaseResult: it shows a status string, records tracking, or opens the
 * offline-purchase dialog. It then clears the saved pending purchase from shared preferences. Any
 * other kind applies a ShowController's style and background colour to the item's action bar.
 */
package ui.shop

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.Observer
import billing.PaymentFailureType
import chatmodel.ShowController
import model.ChatData
import com.google.common.reflect.d_2
import com.garnoro.close.ui.chat.detail.view.ShopProductActionBar
import diagnostics.LogConfig
import enums.TrackingEvent
import events.tracx.jungfraumarathon.R
import app.chat.model.ChatMessageContent
import messages.PurchaseResult
import chatbinding.ChatItemBinding
import payment.PaymentStatus
import app.context.ContextUtils
import tracking.TrackingPayloads

class ShopPurchaseObserver(
    val handler: ShopProductViewHolder,
    val data: Any?,
    val kind: Int,
) : Observer<Any?> {
    /**
     * value and data are untyped and each branch casts them. Kind 0 needs a ChatMessageContent and
     * a PurchaseResult; other kinds need a ChatItemBinding and a nullable ShowController.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val chatMessageContent = data as ChatMessageContent
                val result = value as PurchaseResult
                val chatTracker = handler.chatTracker
                // activity holds handler.fragment and is the context for the strings and
                // preferences below.
                val activity = handler.fragment
                // Check if offline purchase is active
                if (result.status == PaymentStatus.CONFIRM_OFFLINE) {
                    // This early path takes the message and product from the observed content, not
                    // from handler.currentMessage, and takes the quantity from
                    // productQuantityStorage. It returns before preferences are read, so the saved
                    // purchase keys are not cleared.
                    val chatMessage = chatMessageContent.chatMessage
                    val shopProductHolder = chatMessageContent.product
                    val shopProduct = shopProductHolder?.product()
                    if (chatMessage != null && shopProduct != null) {
                        handler.showOfflinePurchaseDialog(
                            chatMessage,
                            shopProduct,
                            handler.productQuantityStorage.getQuantity(shopProduct)
                        )
                    }
                    return
                }

                val sharedPreferences: SharedPreferences = ContextUtils.getPreferences(activity)
                // The default of -1 means no quantity was saved. Only a positive value triggers
                // the tracking below, so both 0 and -1 skip it.
                val lastQuantity: Int = sharedPreferences.getInt("com.garnoro.close.SHOP_BUY_LAST_QUANTITY", -1)
                if (result.status == PaymentStatus.SUCCESS) {
                    val message: String = activity.getString(R.string.payment_success)
                    d_2.g(activity, message)
                    // For example, a saved quantity of 3 is passed to putQuantity with the same
                    // params that SHOP_PRODUCT_BUY_SUCCESS is then tracked with.
                    if (lastQuantity > 0) {
                        val chatMessage = handler.currentMessage?.chatMessage
                        val shopProdHolder = handler.currentMessage?.product
                        if (chatMessage != null && shopProdHolder != null) {
                            val shopProduct = shopProdHolder.product()
                            // The provider yields a Pair of show first and chat second. Either may
                            // be null, and tracking happens only when both exist and
                            // messageTracker is set.
                            val classPathEntry = chatTracker.classPathProvider() as Pair<*, *>
                            val shop = classPathEntry.first as ShowController?
                            val chat = classPathEntry.second as ChatData?
                            val t = chatTracker.messageTracker
                            if (t != null && shop != null && chat != null) {
                                val params = TrackingPayloads.build(shop, chat, chatMessage, shopProduct)
                                TrackingPayloads.putQuantity(params, lastQuantity, shopProduct)
                                t.track(TrackingEvent.SHOP_PRODUCT_BUY_SUCCESS, params)
                            }
                        }
                    }
                } else if (result.status == PaymentStatus.FAILURE) {
                    val logLevel = LogConfig.level
                    val failureMessage = "updateShopStatus failure paymentFailureType:" + (result.failure?.type)
                    // Each failure type maps to one message string. A null type gets the same
                    // payment_error text as UNKNOWN_ERROR, and unlisted types show nothing.
                    when (result.failure?.type) {
                        null -> {
                            val message = activity.getString(R.string.payment_error)
                            d_2.g(activity, message)
                        }
                        PaymentFailureType.SDK_ERROR, PaymentFailureType.GOOGLE_BILLING_UNAVAILABLE, PaymentFailureType.UNKNOWN_BILLING_ERROR -> {
                            val message = activity.getString(R.string.payment_session_unable_to_start)
                            d_2.g(activity, message)
                        }
                        PaymentFailureType.CANCELED_BY_USER -> {
                            val message = activity.getString(R.string.payment_cancelled)
                            d_2.g(activity, message)
                        }
                        PaymentFailureType.UNKNOWN_ERROR -> {
                            val message = activity.getString(R.string.payment_error)
                            d_2.g(activity, message)
                        }
                        PaymentFailureType.PENDING_PAYMENT -> {
                            val message = activity.getString(R.string.payment_pending)
                            d_2.g(activity, message)
                        }
                        PaymentFailureType.BILLING_UNAVAILABLE -> {
                            val message = activity.getString(R.string.payment_refused)
                            d_2.g(activity, message)
                        }
                        PaymentFailureType.BILLING_CLIENT_ERROR, PaymentFailureType.TERMS_NOT_ACCEPTED -> {
                            val message = activity.getString(R.string.payment_option_unsupported)
                            d_2.g(activity, message)
                        }
                        else -> {
                        }
                    }
                    // After a failure with a positive saved quantity, the purchase is still
                    // recorded through trackOfflinePurchase. It uses the holder's current message
                    // rather than the observed content.
                    if (lastQuantity > 0) {
                        val chatMessage = handler.currentMessage?.chatMessage
                        val shopProdHolder = handler.currentMessage?.product
                        if (chatMessage != null && shopProdHolder != null) {
                            val shopProduct = shopProdHolder.product()
                            chatTracker.trackOfflinePurchase(chatMessage, shopProduct, lastQuantity)
                        }
                    }
                } else if (result.status == PaymentStatus.CONFIRM_OFFLINE) {
                    val chatMessage = handler.currentMessage?.chatMessage
                    val shopProdHolder = handler.currentMessage?.product
                    if (chatMessage != null && shopProdHolder != null) {
                        handler.showOfflinePurchaseDialog(chatMessage, shopProdHolder.product(), lastQuantity)
                    }
                }
                // STARTED keeps the three saved keys. Any other status reaching this point removes
                // all three, so a later result does not see the old quantity.
                if (result.status != PaymentStatus.STARTED) {
                    sharedPreferences.edit {
                        remove("com.garnoro.close.SHOP_BUY_LAST_CHAT_MESSAGE_UUID")
                        remove("com.garnoro.close.SHOP_BUY_LAST_SHOP_PRODUCT_UUID")
                        remove("com.garnoro.close.SHOP_BUY_LAST_QUANTITY")
                    }
                }
            }
            else -> {
                // With a non-null show, the holder's showStyle and the action bar background are
                // updated; a null show leaves both unchanged.
                val dialogBinding = data as ChatItemBinding
                val show = value as ShowController?
                if (show != null) {
                    handler.showStyle = show.style
                    (dialogBinding.shopProductActionBar as ShopProductActionBar).setShowBackgroundColor(show)
                }
            }
        }
    }
}
