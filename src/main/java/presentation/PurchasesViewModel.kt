package presentation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import app.chat.model.ChatUser
import app.chat.model.PurchasedItem
import com.garnoro.close.data.ChatUserService
import com.garnoro.close.data.GetPurchasedItemUseCase

/** The purchases viewer's state: the message ([messageId]) whose bought items it pages through, and their owners. */
class PurchasesViewModel(application: Application) : AndroidViewModel(application) {

    var messageId: String? = null
    var chatId: Long? = null

    val getPurchasedItemUseCase = GetPurchasedItemUseCase()
    val userService = ChatUserService()

    /** The message's proofs and artworks, one page each. */
    val proofPurchases = MediatorLiveData<List<PurchasedItem>>()

    /** The chat's users, who own the items. */
    val othersPurchases = MediatorLiveData<List<ChatUser>>()

    fun onProofPurchasesLoaded(items: List<PurchasedItem>) {
        proofPurchases.value = items
    }

    fun onUsersLoaded(users: List<ChatUser>) {
        othersPurchases.value = users
    }
}
