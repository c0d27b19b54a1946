/*
 * Opens the image viewer for kind 0 and the video viewer for any other kind, through host.owner
 * cast to ChatHost.
 */
package app.chat.adapter

import android.view.View
import app.chat.model.ChatMessage
import com.garnoro.close.ui.chat.ChatHost

class MediaClickListener (val host:ChatMessageHolder, val chatMessage:ChatMessage, val kind:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (host.owner as ChatHost).goToImageViewer(chatMessage)
            else -> (host.owner as ChatHost).goToVideoViewer(chatMessage)
        }

    }
}
