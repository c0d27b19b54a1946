/*
 * Handles taps on a purchased-item row: kind 0 opens the purchases viewer for the message, and any
 * other kind hands the message to the holder's chatAdapter to open its URL.
 */
package app.chat.adapter

import android.content.Intent
import android.view.View
import app.chat.model.ChatMessageContent
import com.garnoro.close.ui.chat.viewer.PurchasesViewerActivity

class PurchaseClickListener (val host:TicketCollectionViewHolder, val messageContent:ChatMessageContent, val kind:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 ->{
                val context = host.itemView.context
                val message = messageContent.chatMessage
                val intent = Intent(context, PurchasesViewerActivity::class.java)
                intent.putExtra("com.garnoro.close.CHAT_MESSAGE_UUID", message.uuid)
                intent.putExtra("com.garnoro.close.CHAT_ID", message.chatId)
                // Position 0 is passed on every tap, no matter which part of the row was tapped.
                intent.putExtra("com.garnoro.close.PURCHASED_ITEM_TICKET_POSITION", 0)
                context.startActivity(intent)
            }
            else -> {
                host.chatAdapter.openUrl(messageContent.chatMessage)
            }
        }

    }
}
