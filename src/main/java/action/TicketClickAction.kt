/*
 * Starts the ticket viewer activity from a chat row's pager. It passes the message's uuid, its
 * chat id and the tapped position as intent extras. Implementing (Int) -> Unit lets it serve
 * directly as the pager's click callback.
 */
package action

import android.content.Intent
import app.chat.adapter.TicketCollectionViewHolder
import app.chat.model.ChatMessageContent
import com.garnoro.close.ui.chat.viewer.TicketViewerActivity

/** A ticket tapped in the pager of [holder] ([kind] 4): the ticket viewer opens at it. */
class TicketClickAction(
    private val kind: Int,
    private val holder: TicketCollectionViewHolder,
    private val content: ChatMessageContent,
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val context = holder.itemView.context
        val message = content.chatMessage
        context.startActivity(Intent(context, TicketViewerActivity::class.java)
            .putExtra("ARGS_CHAT_MESSAGE_UUID", message.uuid)
            .putExtra("ARGS_CHAT_ID", message.chatId)
            .putExtra("ARGS_SELECTED_ITEM", position))
    }
}
