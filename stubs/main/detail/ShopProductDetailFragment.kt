// Stand-in for the Close chat SDK's ShopProductDetailFragment (the vendored chat SDK, com.thecloseapp.close:close-channel,
// not served): the sheet of one shop product of the stand-in's ChatStore, the message that offers it bound into
// chat_item by the app's shop binder (ui.shop.ShopProductViewHolder: quantity, price, buy).
package detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.chat.model.ChatMessageContent
import analytics.MessageTracker
import android.util.Log
import chatbinding.ChatItemBinding
import chatdetail.ShopProductViewModel
import chattracking.ChatTracker
import com.garnoro.close.data.ChatStore
import com.garnoro.close.ui.chat.ChatFragment
import shopstorage.ProductQuantityStorage
import ui.shop.ShopProductViewHolder

class ShopProductDetailFragment : DialogFragment() {

    /** The binder of the sheet's product, once the sheet shows. */
    var binder: ShopProductViewHolder? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ChatItemBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = ChatStore.productMessage(requireArguments().getLong(ARG_PRODUCT_ID)) ?: return
        val chatScreen = requireParentFragment() as ChatFragment
        val chat = ChatStore.channel(null)?.chat?.takeIf { it.id == message.chatId }
        val viewModel = ViewModelProvider(this, viewModelFactory { initializer { ShopProductViewModel(chat?.show) } })
            .get(ShopProductViewModel::class.java)
        val tracker = ChatTracker({ chat?.show to chat }, MessageTracker { event, properties ->
            Log.i("ChatTracker", "${event.eventName} ${properties.properties}")
        })
        binder = ShopProductViewHolder(requireActivity(), tracker, ProductQuantityStorage(), viewModel, chatScreen).apply {
            shopName = chat?.show?.name.orEmpty()
            bind(view, ChatMessageContent(message).apply { product = ChatStore.product(message.uuid) })
        }
    }

    companion object {
        const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"

        /** The sheet of the shop product [productId]. */
        @JvmStatic
        fun newInstance(productId: Long): ShopProductDetailFragment =
            ShopProductDetailFragment().apply { arguments = Bundle().apply { putLong(ARG_PRODUCT_ID, productId) } }
    }
}
