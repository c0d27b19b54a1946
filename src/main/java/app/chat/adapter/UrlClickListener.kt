/*
 * Opens the message's URL through host.owner cast to ChatHost; every kind value leads to the same
 * openUrl call.
 */
package app.chat.adapter

import android.view.View
import app.chat.model.ChatMessageContent
import com.garnoro.close.ui.chat.ChatHost

class UrlClickListener (val host:ChatMessageHolder, val messageContent:ChatMessageContent, val kind:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (host.owner as ChatHost).openUrl(messageContent.chatMessage)
            else -> (host.owner as ChatHost).openUrl(messageContent.chatMessage)
        }

    }
}
