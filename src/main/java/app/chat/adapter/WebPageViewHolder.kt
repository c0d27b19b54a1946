/*
 * Renders a web page chat message as an image, a title, a body and a button. bind picks the image
 * background and corner shape from which text fields are non-empty. A check on imageSource then
 * selects one of two modes: full-length text with a click that opens the message URL, or text
 * clamped to three body lines and two title lines with a read-more label and a click that opens
 * the detail dialog. Margins are set once in init, using the same compact and chat rules as the
 * other holders.
 */
package app.chat.adapter

import app.chat.model.AdapterType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import com.google.android.gms.internal.measurement.q1_2
import com.google.common.reflect.d_2
import com.garnoro.close.ui.chat.ChatFragment
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import databinding.ItemChatWebPageBinding
import events.tracx.jungfraumarathon.R
import enums.CornerType

/** View Holder für Web Page chat message content */
class WebPageViewHolder(inflater: LayoutInflater,
                        parent: ViewGroup,
                        val chatFragment: ChatFragment,
                        val useCompactLayout: Boolean,
                        val adapterType: AdapterType,
                        val fragmentManager: FragmentManager
) : BaseChatMessageViewHolder(
    inflater.inflate(R.layout.item_chat_web_page, parent, false)
) {

    /**
     * Bound once to itemView and reused for every later bind of this holder.
     */
    val views: ItemChatWebPageBinding = ItemChatWebPageBinding.bind(itemView)

    init {
        // Compact layout gets equal carousel margins and no bottom margin; otherwise the right
        // margin follows the adapter type.
        if (useCompactLayout) {
            views.webPageContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = carouselContentHorizontalMargin
                rightMargin = carouselContentHorizontalMargin
                bottomMargin = 0
            }
        } else {
            applyChatRightMargin(adapterType, views.webPageContent)
        }
    }

    override fun bind(position: Int, content: MessageContent, isGrouped: Boolean, showPlaceholder: Boolean) {
        // Unchecked cast: any other content type throws ClassCastException.
        val item = content as ChatMessageContent

        val contentLayout = views.webPageContent
        val button = views.webPageButton
        val imageSpacer = views.webPageImageSpacer
        val imageView = views.webPageImage
        val title = views.webPageTitle
        val body = views.webPageBody
        
        val chatMessage = item.chatMessage
        contentLayout.applyMessageColors(body, chatMessage)

        // The first branch runs when the check holds for any one of the four fields.
        if (q1_2.a(chatMessage.title) || q1_2.a(chatMessage.body) || q1_2.a(chatMessage.buttonLabel) || q1_2.a(chatMessage.imageSource)) {
            d_2.o(imageSpacer)
        } else {
            d_2.h(imageSpacer)
        }

        d_2.i(title, chatMessage.title)
        d_2.i(body, chatMessage.body)
        d_2.i(button, chatMessage.buttonLabel)

        // cornerType stays TOP unless body, buttonLabel and title are all null or empty; for
        // example, an image-only message gets ALL with the fully rounded drawable, while a
        // title-only one gets TOP.
        var cornerType = CornerType.TOP
        imageView.setBackgroundResource(
            if (!chatMessage.body.isNullOrEmpty()) {
                 R.drawable.close_item_widget_top_rounded
            } else {
                if (!chatMessage.buttonLabel.isNullOrEmpty()) {
                    R.drawable.close_item_widget_top_rounded
                } else {
                    if (!chatMessage.title.isNullOrEmpty()) {
                        R.drawable.close_item_widget_top_rounded
                    } else {
                        cornerType = CornerType.ALL
                        R.drawable.close_item_widget
                    }
                }
            }
        )

        // Image size depends on whether the adapter is the chat one and on the compact flag.
        imageView.sizeImage(contentLayout, chatMessage, adapterType == AdapterType.CHAT, useCompactLayout)
        bindImageView(itemView.context, item.userImage, imageView, cornerRadius, cornerType)

        // The constructor argument order picks the click action: holder first opens the URL,
        // message first opens the detail dialog.
        if (!q1_2.a(chatMessage.imageSource)) {
            body.maxLines = Int.MAX_VALUE
            title.maxLines = Int.MAX_VALUE
            itemView.setOnClickListener(WebPageClickListener(this, chatMessage))
        } else {
            // Replaces the buttonLabel text set above with the read-more string.
            d_2.i(button, itemView.resources.getString(R.string.web_button_read_more))
            itemView.setOnClickListener(WebPageClickListener(chatMessage, this))

            // With lines = 3, the body shows up to 3 lines and the title up to 2, each ending in
            // an ellipsis.
            val lines = 3
            body.maxLines = lines
            body.ellipsize = TextUtils.TruncateAt.END
            title.maxLines = lines - 1
            title.ellipsize = TextUtils.TruncateAt.END
        }
        
        // The header is bound only in the chat adapter and outside the compact layout.
        if (adapterType == AdapterType.CHAT && !useCompactLayout) {
            bindMessageHeader(itemView, contentLayout, item)
        }
        // Applied in both modes, so the bottom spacing depends only on adapter type and grouping.
        contentLayout.applyInfoBottomMargin(adapterType, isGrouped)
    }

}
