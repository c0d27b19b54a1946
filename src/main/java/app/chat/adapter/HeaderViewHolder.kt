/*
 * Binds the chat list's two header rows, chosen by the constructor that built the holder and
 * stored in viewType, which bind switches on. The two-argument constructor inflates a single
 * TextView heading, and bind puts the message title on it. The constructor that takes a ChatHost
 * inflates a show header with a background image, a name and a subtext. For that header, bind
 * sizes the row from the screen height, overlaps the next row with a negative bottom margin, lifts
 * the subtext by the same amount and loads the chat user's avatar as the background.
 */
package app.chat.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import app.chat.model.ShowHeaderMessageContent
import app.common.setOptionalText
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.signature.ObjectKey
import com.garnoro.close.ui.chat.ChatHost
import databinding.ItemHeadingBinding
import databinding.ItemParticipantStatsBinding
import events.tracx.jungfraumarathon.R
import kotlin.math.roundToInt

class HeaderViewHolder : BaseChatMessageViewHolder {

    val viewType: Int
    val binding: ViewBinding

    constructor(inflater: LayoutInflater, container: ViewGroup) : super(
        inflater.inflate(
            R.layout.item_heading,
            container,
            false
        )
    ) {
        viewType = 0
        // The root of item_heading must itself be the TextView, because it serves as both the
        // binding root and its text field.
        val textView = itemView as TextView
        binding = ItemHeadingBinding(textView, textView)
    }


    constructor(inflater: LayoutInflater, container: ViewGroup, owner: ChatHost) : super(
        inflater.inflate(
            R.layout.item_show_header,
            container,
            false
        )
    ) {
        viewType = 1
        val view = itemView
        // Each lookup throws a NullPointerException that names the missing id, so a layout
        // mismatch shows up when the holder is created rather than at bind time.
        val showBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.showBackground)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.showBackground))
        val layout = view as ConstraintLayout
        val showName = ViewBindings.findChildViewById<TextView>(view, R.id.showName)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.showName))
        val showSubtext = ViewBindings.findChildViewById<TextView>(view, R.id.showSubtext)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.showSubtext))
        binding = ItemParticipantStatsBinding(layout, showBackground, layout, showName, showSubtext, 17)
    }

    override fun bind(
        layoutPosition: Int,
        chatMessageContent: MessageContent,
        includeTopMargin: Boolean,
        addBottomMargin: Boolean
    ) {
        when (viewType) {
            0 -> {
                val mc = chatMessageContent as ChatMessageContent
                (binding as ItemHeadingBinding).text.setOptionalText(mc.chatMessage.title)
            }
            else -> {
                val mc = chatMessageContent as ShowHeaderMessageContent
                val b =binding as ItemParticipantStatsBinding
                val params = b.container.layoutParams

                // Row height is a fraction of the screen height, read from a float resource; for
                // example, a 2000 px tall screen with a factor of 0.3 gives 600 px.
                val paddingLiveBadgeISH =context.resources.displayMetrics.heightPixels * ResourcesCompat.getFloat(context.resources, R.dimen.chat_show_header_height_factor)
                params.height = paddingLiveBadgeISH.toInt()

                //Title & Image padding, half of the image height
                val titleHeight =(context.resources.displayMetrics.widthPixels - (startMargin + endMargin)) * 0.45714286f * 0.5f

                // The margin is negative so the following row overlaps this one. With 1000 px of
                // width left after the margins, titleHeight is about 228.6 and the margin becomes
                // -(228.6 + Y_PADDING), rounded.
                val titlePadding = -titleHeight - Y_PADDING

                val layoutParams = b.container.layoutParams as RecyclerView.LayoutParams
                layoutParams.bottomMargin = titlePadding.roundToInt()

                //Subtext padding
                val subTextGAp=resources.getDimensionPixelSize(R.dimen.chat_show_header_sub_text_and_info_space_gap)
                val infoPadding=titleHeight.roundToInt()

                val subTextLayoutParams = b.showSubtext.layoutParams as ConstraintLayout.LayoutParams
                // Raises the subtext by the same rounded titleHeight plus a fixed gap, matching
                // the overlap set on the row margin above.
                subTextLayoutParams.bottomMargin = subTextGAp +infoPadding


                //Elements
                b.showName.setOptionalText(mc.showController?.name)
                val showBackground = b.showBackground

                val showChatUser = mc.chatUser
                val viewContext = itemView.context
                // The avatar loads only when both a context and a chat user exist. The ObjectKey
                // built from avatarVersion makes Glide treat a new version as a separate cache
                // entry even when the URL stays the same.
                if (viewContext != null && showChatUser != null) {
                    val firstRequestBuilder : RequestBuilder<Drawable> = Glide.with(viewContext).load(showChatUser.avatarUrl)
                    val secondRequestBuilder : RequestBuilder<Drawable> = firstRequestBuilder.signature(ObjectKey(showChatUser.avatarVersion))

                    secondRequestBuilder.priority(Priority.NORMAL).into(showBackground)
                }

            }
        }

    }
}
