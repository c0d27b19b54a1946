package chatformat

import android.text.SpannableString
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import app.chat.model.ChatMessage
import com.bumptech.glide.Glide
import com.google.common.reflect.d_2
import events.tracx.jungfraumarathon.R

/** Helpers of the chat message detail sheet (chat_item). */
object MessageViews {

    /** Shows the message's picture at the top of the sheet [view], or hides the picture when it has none. */
    @JvmStatic
    fun bindHeader(view: View, chatMessage: ChatMessage) {
        val image = view.findViewById<ImageView>(R.id.image)
        if (chatMessage.imageUrl.isNullOrBlank()) {
            d_2.h(image)
        } else {
            d_2.o(image)
            Glide.with(image).load(chatMessage.imageUrl).into(image)
        }
    }

    /** A message's [text] with its web addresses as links. */
    @JvmStatic
    fun formatText(text: String): CharSequence = SpannableString(text).also { Linkify.addLinks(it, Linkify.WEB_URLS) }
}
