// Stand-in for the Close chat SDK's ShopProductViewModel (the vendored chat SDK, com.thecloseapp.close:close-channel, not
// served): the state of a message's detail sheet. A purchase goes to the stand-in's ChatStore, which holds no payment
// service: it answers unpaid, as the app's billing stand-in does.
package chatdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chat.model.ChatMessage
import chatmodel.ShopProduct
import chatmodel.ShowController
import com.garnoro.close.data.ChatStore
import messages.PurchaseResult
import payment.PaymentStatus

class ShopProductViewModel(show: ShowController?) : ViewModel() {

    /** The show the sheet's message belongs to; its look colours the sheet's bars. */
    val showController: LiveData<ShowController?> = MutableLiveData(show)

    private val updates = MutableLiveData<PurchaseResult>()

    /** The states of the purchase started last: STARTED, then how it ended. */
    val productUpdates: LiveData<PurchaseResult> = updates

    /** Buys [quantity] of [shopProduct] offered by [chatMessage]. */
    fun buy(chatMessage: ChatMessage, shopProduct: ShopProduct, quantity: Int) {
        updates.value = PurchaseResult(PaymentStatus.STARTED)
        updates.value = ChatStore.purchase(chatMessage.uuid, shopProduct.id, quantity, offline = false)
    }

    /** Confirms the purchase of [quantity] of [shopProduct], to be paid offline. */
    fun confirmOfflinePurchase(chatMessage: ChatMessage, shopProduct: ShopProduct, quantity: Int) {
        updates.value = ChatStore.purchase(chatMessage.uuid, shopProduct.id, quantity, offline = true)
    }
}
