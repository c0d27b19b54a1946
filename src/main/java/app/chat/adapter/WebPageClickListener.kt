package app.chat.adapter

import android.os.Bundle
import android.view.View
import detail.ChatMessageDetailFragment
import app.chat.model.ChatMessage

/** Click-Listener für [WebPageViewHolder]: öffnet die Detailansicht der Nachricht oder deren URL. */
class WebPageClickListener private constructor(private val openDetail: Boolean,
                                               private val chatMessage: ChatMessage,
                                               private val holder: WebPageViewHolder)
    : View.OnClickListener {

    /** Öffnet beim Klick die Detailansicht der Nachricht. */
    constructor(chatMessage: ChatMessage, holder: WebPageViewHolder) : this(true, chatMessage, holder)

    /** Öffnet beim Klick die URL der Nachricht. */
    constructor(holder: WebPageViewHolder, chatMessage: ChatMessage) : this(false, chatMessage, holder)

    /**
     * The two public constructors differ only in argument order: (message, holder) opens the
     * detail view and (holder, message) opens the URL. Swapping the arguments switches the
     * behaviour.
     */
    override fun onClick(v: View?) {
        if (openDetail) {
            val fragment = ChatMessageDetailFragment()
            val bundle = Bundle()
            bundle.putString("ARGS_CHAT_MESSAGE_UUID", chatMessage.uuid)
            fragment.arguments = bundle
            // Set before show() so the detail view can reach the chat fragment.
            fragment.chatFragment = holder.chatFragment
            fragment.show(holder.fragmentManager, "ChatMessageDetailFragment")
        } else {
            holder.chatFragment.openUrl(chatMessage)
        }
    }

}
