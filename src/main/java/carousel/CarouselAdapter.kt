/*
 * Shows a carousel message's cards: updateData swaps in a new list and redraws every row,
 * getItemViewType keys each row by its message type's ordinal, and onCreateViewHolder builds a
 * shop product row for SHOP_PRODUCT and a web page row for any other type, both with the child
 * fragment manager of the enclosing ChatFragment.
 */
package carousel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.BaseChatMessageViewHolder
import app.chat.adapter.ChatCarouselViewHolder
import app.chat.adapter.ShopProductViewHolder
import app.chat.adapter.WebPageViewHolder
import app.chat.model.AdapterType
import app.chat.model.ChatMessageContent
import com.garnoro.close.ui.chat.ChatFragment
import messagetypes.MessageType

/** The cards of a carousel row ([holder]): each card a message, drawn by its kind's row in the compact layout. */
class CarouselAdapter(private val holder: ChatCarouselViewHolder) : RecyclerView.Adapter<BaseChatMessageViewHolder>() {

    val items = ArrayList<ChatMessageContent>()

    fun updateData(items: List<ChatMessageContent>) {
        // The cards are copied in, so later changes to the caller's list do not show until the
        // next call.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].message.messageType().ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseChatMessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Throws when parent sits in no fragment's view.
        val chatFragment = FragmentManager.findFragment<ChatFragment>(parent)
        return if (viewType == MessageType.SHOP_PRODUCT.ordinal) {
            ShopProductViewHolder(inflater, parent, AdapterType.CHAT, true, chatFragment.childFragmentManager)
        } else {
            WebPageViewHolder(inflater, parent, chatFragment, true, AdapterType.CHAT, chatFragment.childFragmentManager)
        }
    }

    override fun onBindViewHolder(holder: BaseChatMessageViewHolder, position: Int) {
        holder.bind(position, items[position], false, false)
    }
}
