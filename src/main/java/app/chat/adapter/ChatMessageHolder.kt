/*
 * Binds one row of a chat list, inflating one of several layouts in a constructor and recording
 * which one in viewType. bind() then switches on viewType and casts the untyped binding, data and
 * owner fields back to the types that constructor stored, so a holder can only bind content of the
 * kind it was built for. Message rows compare uuid and update-time tags on the item view to skip
 * rebinding unchanged text and images, and pass through bindMessageText, bindImage, applyColors
 * and the margin helpers. Link and info rows attach click listeners only when the message has a
 * URL. Timetable rows rebuild their time slot views on every bind from a shared
 * TimetableController, whose maps keep per-message views and collapsed state.
 */
package app.chat.adapter

import app.chat.model.AdapterType
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.chat.model.ChatMessageContent
import app.chat.model.ImageGroupMessageContent
import app.chat.model.MessageContent
import app.chat.model.QueuedChatMessageContent as UrlMessageContent
import chatmodel.ChatImage
import chatstyle.MessageStyle
import enums.CornerType as ImageUrlType
import messagetypes.MessageType as MediaType
import chattypes.MessageState
import model.SenderType
import chattypes.TimetableType
import clicklisteners.TimetableCollapseClickListener
import colorutil.ColorParser
import com.bugsnag.android.I_2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.android.gms.internal.measurement.U1_2
import com.google.common.reflect.d_2
import com.garnoro.close.ui.chat.BaseChatAdapter
import databinding.ContentButtonBinding
import databinding.ItemChatLinkBinding
import databinding.ItemChatTimetableBinding
import events.tracx.jungfraumarathon.R
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.load.MultiTransformation
import model.SenderType as MessageType
import timetable.TimetableController
import util.CornerTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropping
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.views.ViewLookup as ViewFinder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Each constructor sets viewType, binding, data and owner exactly once; every branch of bind() and
 * every helper casts those fields without checking, so pairing the wrong constructor with a
 * content type fails with a ClassCastException.
 */
class ChatMessageHolder : BaseChatMessageViewHolder {

    /**
     * Chooses the bind() branch: the message constructor stores 0, the timetable constructor
     * stores 3, and the link constructor stores whatever it receives, where 2 selects the info
     * button layout and 1 the link layout.
     */
    val viewType: Int
    /**
     * Held as Any because its type depends on the constructor: I_2 for message rows,
     * ItemChatTimetableBinding for timetables, and ContentButtonBinding or ItemChatLinkBinding for
     * the link constructor.
     */
    val binding: Any
    /**
     * Holds the BaseChatAdapter for message and link rows but the AdapterType for timetable rows;
     * the timetable branch of bind() reads it back as AdapterType.
     */
    val owner: Any
    /**
     * Holds MessageStyle for message rows, TimetableController for timetable rows and AdapterType
     * for link rows; setImageSize, updateTopMargin and the message branch cast it to MessageStyle,
     * so they only work on message rows.
     */
    val data: Any

    /**
     * The layout is picked from the ordinal of the sender type: 0 inflates the app user layout, 1
     * and 2 share the other user layout, 3 inflates the chat layout, and any higher ordinal throws
     * IllegalArgumentException before the holder exists.
     */
    constructor(
        layoutInflater: LayoutInflater,
        container: ViewGroup,
        type: MessageType,
        data: MessageStyle,
        owner: BaseChatAdapter
    ) : super(
        layoutInflater.inflate(
            when (type.ordinal) {
                0 -> R.layout.item_chat_message_from_app_user
                1, 2 -> R.layout.item_chat_message_from_other_user
                3 -> R.layout.item_chat_message_from_chat
                else -> throw IllegalArgumentException("View type unsupported")
            }, container, false
        )
    ) {
        this.viewType = 0
        this.data = data
        this.owner = owner
        // Every message-row method later casts binding back to I_2, so this is the only binding
        // type the viewType 0 branch accepts.
        this.binding = I_2(itemView, type)
    }

    /**
     * Timetable rows use a single layout and viewType 3; the controller kept in data supplies
     * colors, context and the per-message maps that bind() reads and writes.
     */
    constructor(
        layoutInflater: LayoutInflater,
        container: ViewGroup,
        data: TimetableController,
        messageAdapterType: AdapterType
    ) : super(
        layoutInflater.inflate(R.layout.item_chat_timetable, container, false)
    ) {
        this.viewType = 3
        this.data = data
        this.owner = messageAdapterType
        val timetableBinding = ItemChatTimetableBinding.bind(itemView)
        this.binding = timetableBinding
        // The adapter type is applied to the content layout once here, at construction, rather
        // than on every bind.
        this.setUpContentLayout(messageAdapterType, timetableBinding.contentLayout as LinearLayout)
    }

    /**
     * A viewType of 2 inflates the info button layout and every other value inflates the link
     * layout; the value is stored unchanged, so it also decides which branch of bind() runs later.
     */
    constructor(
        layoutInflater: LayoutInflater,
        container: ViewGroup,
        owner: BaseChatAdapter,
        messageAdapterType: AdapterType,
        viewType: Int
    ) : super(
        layoutInflater.inflate(
            if (viewType == 2) R.layout.item_chat_linkedin else R.layout.item_chat_link,
            container, false
        )
    ) {
        this.viewType = viewType
        this.owner = owner
        this.data = messageAdapterType

        val view = itemView
        // Each required child is looked up by ID and a missing one throws NullPointerException
        // carrying the resource name, so a layout lacking a view fails when the holder is created
        // instead of on the first bind.
        if (viewType == 2) {
            val infoLinkedInContent =
                ViewFinder.findChildView(R.id.infoLinkedInContent, view) as LinearLayout?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.infoLinkedInContent)
                    )
            ViewFinder.findChildView(R.id.infoLinkedInHeader, view) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.infoLinkedInHeader)
                )
            val loginLinkedInButton =
                ViewFinder.findChildView(R.id.loginLinkedInButton, view) as AppCompatButton?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.loginLinkedInButton)
                    )
            ViewFinder.findChildView(R.id.loginLinkedInFailMessage, view) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.loginLinkedInFailMessage)
                )
            // The info branch of bind() reads this binding's content and button members, which
            // come from infoLinkedInContent and loginLinkedInButton found above.
            this.binding = ContentButtonBinding(
                view as RelativeLayout,
                infoLinkedInContent,
                loginLinkedInButton
            )
            this.setUpContentLayout(messageAdapterType, infoLinkedInContent)
        } else {
            ViewFinder.findChildView(R.id.infoLinkButton, view) as AppCompatButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.infoLinkButton)
                )
            val infoLinkContent =
                ViewFinder.findChildView(R.id.infoLinkContent, view) as LinearLayout?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.infoLinkContent)
                    )
            val infoLinkImage =
                ViewFinder.findChildView(R.id.infoLinkImage, view) as ImageView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.infoLinkImage)
                    )
            val infoLinkMessage =
                ViewFinder.findChildView(R.id.infoLinkMessage, view) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.infoLinkMessage)
                    )
            // The link branch of bind() reads infoLinkContent, infoLinkMessage and infoLinkImage
            // from this binding.
            this.binding = ItemChatLinkBinding(
                view as RelativeLayout,
                infoLinkContent,
                infoLinkImage,
                infoLinkMessage
            )
            this.setUpContentLayout(messageAdapterType, infoLinkContent)
        }
    }

    /**
     * Only the image view's layout height changes; its width is left to the layout, and the height
     * comes from the image's aspect ratio scaled onto the screen width minus margins. A
     * non-positive width or height on either side skips the calculation and uses
     * defaultImageHeight instead.
     */
    fun setImageSize(defaultWidth: Int, defaultHeight: Int) {
        val imageView = (binding as I_2).d as ImageView

        // update the image view height
        if (defaultWidth > 0 && defaultHeight > 0) {

            // Chat adapters reserve chatImageRightMargin and every other adapter imageRightMargin,
            // so the same image gets a different available width, and therefore a different
            // height, per adapter type.
            val infoMargin =
                if ((data as MessageStyle).adapterType == AdapterType.CHAT) chatImageRightMargin else imageRightMargin
            val margins = imageLeftMargin + infoMargin

            val grossAvailableWidth =
                (context.resources.displayMetrics.widthPixels - margins).toFloat()
            val imageWidth = defaultWidth.toFloat()
            val imageHeight = defaultHeight.toFloat()

            val designResolutionRatio = 1.25f

            // The height is limited to 1.25 times the width
            val scaledHeight = if (imageHeight / imageWidth > designResolutionRatio) {
                imageWidth * designResolutionRatio
            } else {
                imageHeight
            }

            // The width is limited to 10 times the height
            val resolutionRatio = if (imageWidth / imageHeight > 10f)
                imageHeight * 10f
            else {
                imageWidth
            }

            // Traced: 1000 by 2000 gives 1250 / 1000 = 1.25 times the available width, so with
            // 1000 pixels available the view is 1250 pixels high; 3000 by 100 gives 100 / 1000 =
            // 0.1 times, 100 pixels high.
            imageView.layoutParams.height =
                (scaledHeight / resolutionRatio * grossAvailableWidth).toInt()

        } else {
            imageView.layoutParams.height = defaultImageHeight
        }
    }

    /**
     * The view is sized before loading, so the row has its final height while Glide is still
     * fetching; the top margin is updated last with the same count used for text rows.
     */
    fun bindImage(
        image: ChatImage,
        messageType: MessageType,
        countInList: Int
    ) {
        // Set the image view layout
        setImageSize(image.width.toInt(), image.height.toInt())

        val imageView = (binding as I_2).d as ImageView

        // The thumbnail request loads the same URL without animation, and Glide shows its result
        // until the full-size request below completes.
        val thumbnail = Glide.with(context)
            .load(image.url)
            .signature(ObjectKey(image.updatedAt))
            .dontAnimate()
            .transform(MultiTransformation(CenterCropping(), RoundedCorners(thumbnailCornerRadius)))

        // The full request uses imageCornerRadius while the thumbnail uses thumbnailCornerRadius;
        // both center-crop before rounding so the corners sit on the cropped bounds.
        Glide.with(context)
            .load(image.url)
            .thumbnail(thumbnail)
            .signature(ObjectKey(image.updatedAt))
            .transform(MultiTransformation(CenterCropping(), RoundedCorners(imageCornerRadius)))
            .into(imageView)

        updateTopMargin(countInList, messageType)
    }

    /**
     * A null argument leaves that color as it is. The background is recolored only when the
     * requested color differs from the one stored in the view's tag, while the text color is set
     * on every call.
     */
    fun applyColors(backgroundColor: Int?, frontColor: Int?) {
        val messageView = (binding as I_2).c as TextView

        backgroundColor?.let { color ->
            if (messageView.getTag(R.id.VIEW_TAG_BACKGROUND_COLOR) != backgroundColor) {
                try {
                    // The cast throws when the background is not a GradientDrawable, which is
                    // caught below.
                    val messageDrawable = messageView.background as GradientDrawable
                    // mutate() gives this view its own drawable state, so recoloring does not
                    // change other views that share the same background resource.
                    val messageMutableDrawable = messageDrawable.mutate() as GradientDrawable
                    messageMutableDrawable.setColor(color)
                } catch (exception: RuntimeException) {
                    // The background is left as it is when it can't be recolored
                }
                // The tag is written even when recoloring failed, so a failed attempt is not
                // repeated for the same color on later binds.
                messageView.setTag(R.id.VIEW_TAG_BACKGROUND_COLOR, color)
            }
        }

        frontColor?.let { color ->
            messageView.setTextColor(color)
        }
    }

    /**
     * The text is only set when it differs, while text size, margins and links are reapplied on
     * every call.
     */
    fun bindMessageText(
        messageText: String,
        messageType: MessageType,
        countInList: Int
    ) {
        val binding = binding as I_2
        val messageView = binding.c as TextView

        // If the view's text already is currently set to the given message text, it is not set
        // again...
        if (messageView.text != messageText) {
            // Set the text
            messageView.text = messageText
        }

        // Analyse the given string
        var emojiCount = 0
        var symbolCount = 0

        // The pattern is compiled on every call, and each match of its character class counts once
        // toward emojiCount.
        val pattern = Pattern.compile(
            "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])"
        )

        val matcher = pattern.matcher(messageText)
        while (matcher.find()) {
            emojiCount++
        }

        // Stays -1 when the text contains anything else than surrogate or symbol characters
        var scaledMessageEmojiCount = emojiCount

        // Every character must be of type SURROGATE or OTHER_SYMBOL; the first other character, a
        // space or a letter included, sets the count to -1 and ends the loop, so mixed text always
        // uses the normal size.
        for (it in messageText.toCharArray()) {
            when (Character.getType(it)) {
                Character.SURROGATE.toInt(),
                Character.OTHER_SYMBOL.toInt() -> {
                    symbolCount++
                }
                else -> {
                    scaledMessageEmojiCount = -1
                    break
                }
            }
        }

        if (scaledMessageEmojiCount != -1) {
            // A character outside the basic plane is stored as two surrogate chars, so halving the
            // symbol count estimates the number of emoji: two such emoji give 4 chars and 2 here,
            // while a single one-char symbol gives 1 / 2 = 0.
            val numberOfEmoji = symbolCount / 2

            // Empty text passes the loop unchanged with both counts at 0 and lands here, ending at
            // 0 and the normal text size.
            if (emojiCount <= 0 && numberOfEmoji <= 0) {
                scaledMessageEmojiCount = 0
            } else if (emojiCount <= numberOfEmoji) {
                scaledMessageEmojiCount = numberOfEmoji
            }
        }

        // Messages of only 1, 2 or 3 emoji's get a larger text size
        when (scaledMessageEmojiCount) {

            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels: one emoji gets
            // three times messageTextSize, two get double and three get one and a half times.
            1 -> messageView.setTextSize(0, messageTextSize * 3)

            2 -> messageView.setTextSize(0, messageTextSize * 2)

            3 -> messageView.setTextSize(0, messageTextSize * 1.5f)

            else -> messageView.setTextSize(0, messageTextSize)
        }

        // If it is a chat message, we use a given size
        if (messageType == MessageType.CHAT) {
            // Chat messages override any emoji scaling with chatMessageTextSize, so a chat message
            // made of one emoji stays at the chat size.
            messageView.setTextSize(0, chatMessageTextSize.toFloat())
        }

        // Update the container margins to match the given message type
        updateMargins(countInList, messageType)

        // Web URLs, email addresses and phone numbers become links only for APP_USER, OTHER_USER
        // and SHOW messages; CHAT messages keep plain text.
        if (messageView.text != null &&
            (messageType == MessageType.APP_USER
                    || messageType == MessageType.OTHER_USER
                    || messageType == MessageType.SHOW)) {

            val mask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
            Linkify.addLinks(messageView, mask)
        }
    }

    /**
     * bind() passes its row index as countInList, so only index 1 gets the large top margin and
     * other indexes get smallTopMargin. SHOW messages get the large margin at any index, and an
     * INFO adapter overwrites all of this with smallTopMargin at the end.
     */
    fun updateTopMargin(countInList: Int, messageType: MessageType) {
        val binding = binding as I_2
        val messageContainer = binding.b as LinearLayout

        val normalTopMargin = smallTopMargin
        val bigTopMargin = largeTopMargin

        if (messageType != MessageType.SHOW) {
            when (countInList) {

                // If this message is the first one in the row...
                1 -> {
                    (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        bigTopMargin
                }

                // If this message is any of the following ones...
                else -> {
                    (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        normalTopMargin
                }
            }
        } else {
            (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                bigTopMargin
        }

        // An info adapter always uses the normal top margin
        if ((data as MessageStyle).adapterType == AdapterType.INFO) {
            (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                normalTopMargin
        }
    }

    /**
     * Unlike updateTopMargin, rows after the first fall back to followingTopMargin here; CHAT
     * messages then replace that with smallTopMargin. Example: an APP_USER row at index 4 gets
     * followingTopMargin, while a CHAT row at index 4 gets smallTopMargin.
     */
    fun updateMargins(countInList: Int, messageType: MessageType) {
        val binding = binding as I_2
        val bigTopMargin = largeTopMargin
        val messageContainer = binding.b as LinearLayout

        when (countInList) {

            // If this message is the first one in the row...
            1 -> {
                (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    bigTopMargin
            }

            // If this message is any of the following ones...
            else -> {
                (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    followingTopMargin
            }
        }

        if (messageType == MessageType.CHAT) {
            when (countInList) {

                // If this message is the first one in the row...
                1 -> {
                    (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        bigTopMargin
                }

                // If this message is any of the following ones...
                else -> {
                    (messageContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        smallTopMargin
                }
            }
        }
    }

    /**
     * Switches on viewType, which the constructor fixed; the content argument is cast to the type
     * each branch expects, so message rows accept ChatMessageContent or UrlMessageContent, and
     * every other row needs ChatMessageContent.
     */
    override fun bind(
        index: Int,
        content: MessageContent,
        skipMarginIfNeeded: Boolean,
        showInfoImmediately: Boolean
    ) {
        val context = context
        val itemView = itemView
        val binding = binding
        val data = data

        when (viewType) {
            // Chat message
            0 -> {

                val typedBinding = binding as I_2
                val typedData = data as MessageStyle

                // The first value is used as the bottom margin of both image views while the
                // message text is visible, and the second once the text is hidden.
                val defaultImageMinimumBottomMargin = imageBottomMarginWithText
                val defaultImageContainerBottomMargin = imageBottomMarginWithoutText

                if (content is ChatMessageContent) {
                    val message = content.message
                    val conversationDetails = content.messageType()

                    // check if this item is previously bound, meaning the view id is equal and
                    // the update time is also equal
                    val messageTag = itemView.getTag(R.id.VIEW_TAG_UUID)

                    val messageId = message.uuid
                    val messageTextColor = message.textColor
                    val messageHexColor = message.backgroundColor

                    // Both comparisons read the tags before they are overwritten below; setting
                    // the tags first would make every bind look like a repeat and skip the text
                    // update.
                    val messageWasBoundBefore = messageTag == messageId
                    val messageUpdatedTag =
                        itemView.getTag(R.id.VIEW_TAG_UPDATED_AT) == message.updatedAt

                    // Set the tags based on the current message
                    itemView.setTag(R.id.VIEW_TAG_UUID, message.uuid)
                    itemView.setTag(R.id.VIEW_TAG_UPDATED_AT, message.updatedAt)

                    val messageSender = message.sender
                    // Colors are resolved and applied on every bind for SHOW and APP_USER senders,
                    // even when the text update below is skipped; other senders keep whatever
                    // colors the layout or an earlier bind left.
                    if (messageSender == SenderType.SHOW ||
                        messageSender == SenderType.APP_USER
                    ) {

                        // A null or empty value returns the fallback color; otherwise "#" is
                        // prepended for Color.parseColor, so "FF0000" becomes "#FF0000", and text
                        // that does not parse returns null, which makes applyColors leave that
                        // color unchanged.
                        fun parseHex(hexValue: String?, fallbackColor: Int): Int? {
                            return if (hexValue.isNullOrEmpty()) {
                                fallbackColor
                            } else {
                                try {
                                    Color.parseColor("#" + hexValue)
                                } catch (exception: Exception) {
                                    null
                                }
                            }
                        }

                        // When the message has no color of its own, app user messages fall back to
                        // the style's colors and SHOW messages to showBackgroundColor and
                        // showTextColor.
                        val backgroundColor = parseHex(
                            messageHexColor,
                            if (messageSender == SenderType.APP_USER) typedData.appUserBackgroundColor else showBackgroundColor
                        )
                        val foregroundColor = parseHex(
                            messageTextColor,
                            if (messageSender == SenderType.APP_USER) typedData.appUserTextColor else showTextColor
                        )

                        applyColors(backgroundColor, foregroundColor)
                    }

                    // Only update the values if either the update time has changed since the
                    // previous bind() call, or the view id has changed...
                    if (!messageWasBoundBefore || !messageUpdatedTag) {
                        // Message types with ordinal 0 to 2 show their text as it is; any other
                        // type gets a fixed notice line placed before the text.
                        val localizedMessageText = when (message.messageType().ordinal) {
                            0, 1, 2 -> message.text
                            else -> "Een onbekend type wordt nog niet volledig ondersteund.\n" + message.text
                        }

                        val messageView = typedBinding.c as TextView

                        if (localizedMessageText != null && localizedMessageText != "") {
                            // The margin changes run only when the text view is GONE, so the
                            // bottom margins of both image views are rewritten once, on that
                            // transition, rather than on every bind.
                            if (messageView.visibility == View.GONE) {
                                d_2.o(messageView)
                                // Correct the image view margins
                                ((typedBinding.d as ImageView).layoutParams as LinearLayout.LayoutParams)
                                    .bottomMargin = defaultImageMinimumBottomMargin
                                ((typedBinding.e as LinearLayout).layoutParams as LinearLayout.LayoutParams)
                                    .bottomMargin = defaultImageMinimumBottomMargin
                            }
                            // The row index is passed as countInList, so the margin rules in
                            // updateMargins depend on this position.
                            bindMessageText(localizedMessageText, conversationDetails, index)
                        } else if (messageView.visibility == View.VISIBLE) {
                            d_2.h(messageView)
                            // Correct the image view margins
                            ((typedBinding.d as ImageView).layoutParams as LinearLayout.LayoutParams)
                                .bottomMargin = defaultImageContainerBottomMargin
                            ((typedBinding.e as LinearLayout).layoutParams as LinearLayout.LayoutParams)
                                .bottomMargin = defaultImageContainerBottomMargin
                        }
                    }

                    // Prepare and bind the image, if any
                    if (message.messageType() != MediaType.IMAGE &&
                        message.messageType() != MediaType.VIDEO) {

                        // Clearing HAS_IMAGE makes the next image bind on this recycled view take
                        // the reload path below.
                        itemView.setTag(R.id.VIEW_TAG_HAS_IMAGE, false)

                        d_2.h(typedBinding.d as ImageView)
                        d_2.h(typedBinding.e as LinearLayout)

                    } else {

                        // In INFO adapters, media rows take the image side margins on their
                        // container for both single images and image groups.
                        if (typedData.adapterType == AdapterType.INFO) {

                            val messageContainer = typedBinding.b as LinearLayout

                            val params = messageContainer.layoutParams as RelativeLayout.LayoutParams
                            params.leftMargin = imageLeftMargin
                            params.rightMargin = imageRightMargin
                            messageContainer.layoutParams = params
                        }

                        if (content is ImageGroupMessageContent) {

                            // Update the image views
                            itemView.setTag(R.id.VIEW_TAG_HAS_IMAGE, false)

                            d_2.h(typedBinding.d as ImageView)
                            d_2.o(typedBinding.e as LinearLayout)
                            d_2.h(typedBinding.i as View)

                            // The first two items are loaded into g and h, and the label shows the
                            // item count minus one: three items give "+2".
                            val images = content.items
                            val topImage = images.firstOrNull()?.image
                            val bottomImage = images.getOrNull(1)?.image

                            if (topImage != null) {
                                // The top image is loaded with no listener, while the bottom one
                                // below gets an ImageLoadListener bound to this holder.
                                U1_2.h(
                                    context,
                                    typedBinding.g as ImageView,
                                    topImage,
                                    ImageUrlType.TOP,
                                    imageCornerRadius,
                                    Priority.NORMAL,
                                    null
                                )
                            } else {
                                (typedBinding.g as ImageView).setImageBitmap(null)
                            }

                            if (bottomImage != null) {
                                U1_2.h(
                                    context,
                                    typedBinding.h as ImageView,
                                    bottomImage,
                                    ImageUrlType.BOTTOM,
                                    imageCornerRadius,
                                    Priority.NORMAL,
                                    ImageLoadListener(this)
                                )
                            } else {
                                (typedBinding.h as ImageView).setImageBitmap(null)
                            }
                            val differenceCounter =
                                images.size - 1
                            (typedBinding.f as TextView).text = "+$differenceCounter"

                            // Update margins
                            updateTopMargin(index, conversationDetails)

                        } else {

                            val previousBindHadAnImage = itemView.getTag(
                                R.id.VIEW_TAG_HAS_IMAGE
                            ) == true

                            // If we already have configured the view for this message image
                            // and the previous bind() had an image, we don't have to "change"
                            // anything
                            val tagImageUpdatedAt = itemView.getTag(
                                R.id.VIEW_TAG_IMAGE_UPDATED_AT
                            )

                            // With no stored image time the tags count as compatible, so only the
                            // uuid and HAS_IMAGE checks decide whether to reload.
                            val compatibleMessageTags = tagImageUpdatedAt?.let {
                                tagImageUpdatedAt == content.image?.updatedAt
                            } ?: true

                            // The image is reloaded when the message changed, its image's
                            // updatedAt changed, or the previous bind had no image. Example: the
                            // same uuid, the same image time and HAS_IMAGE true skip all of this
                            // and keep the loaded bitmap and margins.
                            if (!messageWasBoundBefore || !compatibleMessageTags || !previousBindHadAnImage) {

                                val imageContainer = typedBinding.e as LinearLayout
                                val imageView = typedBinding.d as ImageView
                                d_2.h(imageContainer)
                                d_2.o(imageView)

                                val image = content.image
                                // Storing HAS_IMAGE and the image time before loading is what lets
                                // the next bind of the same message skip this block.
                                if (image != null) {

                                    itemView.setTag(R.id.VIEW_TAG_HAS_IMAGE, true)
                                    itemView.setTag(R.id.VIEW_TAG_IMAGE_UPDATED_AT, image.updatedAt)

                                    bindImage(image, conversationDetails, index)

                                } else {
                                    itemView.setTag(R.id.VIEW_TAG_HAS_IMAGE, false)

                                    // Without an image object the view is still sized from the
                                    // message's stored dimensions to keep the space; if either is
                                    // zero or less, setImageSize uses defaultImageHeight.
                                    setImageSize(message.imageWidth, message.imageHeight)

                                    imageView.setImageBitmap(null)

                                    // Update margins
                                    updateMargins(index, conversationDetails)
                                }
                            }
                        }

                        // Click listeners are attached on every bind, even when the image itself
                        // was not reloaded.
                        if (message.messageType() == MediaType.IMAGE) {

                            // Groups of two or more items get one listener per image with
                            // positions 0 and 1; single-item groups and plain images put a
                            // MediaClickListener with 0 on d, and videos one with 1.
                            if (content is ImageGroupMessageContent &&
                                content.items.size >= 2) {

                                (typedBinding.g as ImageView).setOnClickListener(
                                    ImageClickListener(this, content, 0)
                                )
                                (typedBinding.h as ImageView).setOnClickListener(
                                    ImageClickListener(this, content, 1)
                                )

                            } else {
                                (typedBinding.d as ImageView).setOnClickListener(
                                    MediaClickListener(this, message, 0)
                                )
                            }
                        } else if (message.messageType() == MediaType.VIDEO) {
                            (typedBinding.d as ImageView).setOnClickListener(
                                MediaClickListener(this, message, 1)
                            )
                        }
                    }

                    // Only CHAT adapters adjust the container's right margin, after all other
                    // margin changes in this branch.
                    if (typedData.adapterType == AdapterType.CHAT) {
                        applyChatRightMargin(
                            itemView,
                            typedBinding.b as LinearLayout,
                            content
                        )
                    }

                } else if (content is UrlMessageContent) {

                    val message = content.message
                    val messageText = message.text

                    // Only the uuid tag is refreshed here; the update-time tag keeps the value
                    // from an earlier bind of this view.
                    itemView.setTag(R.id.VIEW_TAG_UUID, message.uuid)

                    val messageView = typedBinding.c as TextView

                    if (messageText != null) {
                        // Queued messages always take the app user colors from the style, whatever
                        // colors the message carries.
                        applyColors(typedData.appUserBackgroundColor, typedData.appUserTextColor)

                        if (messageView.visibility == View.GONE) {
                            d_2.o(messageView)
                            // Correct the image view margins
                            ((typedBinding.d as ImageView).layoutParams
                                    as LinearLayout.LayoutParams).bottomMargin =
                                defaultImageMinimumBottomMargin
                            ((typedBinding.e as LinearLayout).layoutParams
                                    as LinearLayout.LayoutParams).bottomMargin =
                                defaultImageMinimumBottomMargin
                        }
                        // The text is bound as an APP_USER message, so it gets links and the
                        // APP_USER margin rules.
                        bindMessageText(messageText, MessageType.APP_USER, index)
                    } else if (messageView.visibility == View.VISIBLE) {
                        d_2.h(messageView)
                        // Correct the image view margins
                        ((typedBinding.d as ImageView).layoutParams
                                as LinearLayout.LayoutParams).bottomMargin =
                            defaultImageContainerBottomMargin
                        ((typedBinding.e as LinearLayout).layoutParams
                                as LinearLayout.LayoutParams).bottomMargin =
                            defaultImageContainerBottomMargin
                    }

                    // Bind the media content, if any

                    if (message.action == TimetableType.ADD_CHAT_MESSAGE_WITH_PHOTO) {
                        // Only messages whose action is ADD_CHAT_MESSAGE_WITH_PHOTO show a
                        // picture; any other action hides both image views.
                        val imageContainer = typedBinding.e as LinearLayout
                        val imageView = typedBinding.d as ImageView
                        d_2.h(imageContainer)
                        d_2.o(imageView)

                        val image = content.image

                        if (image != null) {
                            itemView.setTag(R.id.VIEW_TAG_HAS_IMAGE, true)
                            // The image time tag is cleared, so a later ChatMessageContent bind
                            // with the same uuid treats the tags as compatible and, because
                            // HAS_IMAGE is true, does not reload the image.
                            itemView.setTag(R.id.VIEW_TAG_IMAGE_UPDATED_AT, null)
                            bindImage(image, MessageType.APP_USER, index)

                            imageView.setOnClickListener(
                                TimetableCollapseClickListener(17, this, message)
                            )

                        } else {
                            itemView.setTag(R.id.VIEW_TAG_HAS_IMAGE, false)
                            // Clearing the bitmap keeps a recycled view from showing the image of
                            // the message it displayed before.
                            imageView.setImageBitmap(null)
                            // Update margins
                            updateMargins(index, MessageType.APP_USER)
                        }
                    } else {
                        d_2.h(typedBinding.e as LinearLayout)
                        d_2.h(typedBinding.d as ImageView)
                    }

                    // Update the margins
                    val messageContainer = typedBinding.b as LinearLayout
                    // The container's bottom margin is reset to messageBottomMargin on each bind
                    // of a queued message.
                    val params = messageContainer.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = messageBottomMargin
                    messageContainer.layoutParams = params

                    // Adjust the date time view
                    val timeView = itemView.findViewById<TextView>(
                        R.id.chatMessageTime
                    )
                    d_2.o(timeView)

                    // Any state other than FAILED or CANCELLED shows the sending text; those two
                    // states show the failed text.
                    val messageState = message.state

                    if (messageState != MessageState.FAILED && messageState != MessageState.CANCELLED) {
                        timeView.text = context.getString(R.string.chat_message_sending)
                    } else {
                        timeView.text = context.getString(R.string.chat_message_failed)
                    }
                }
            }

            // Url message
            1 -> {

                // Link rows expect ChatMessageContent; any other content type makes this cast
                // throw.
                val urlMessage = (content as ChatMessageContent)

                val typedBinding = binding as ItemChatLinkBinding
                val urlContainerView = typedBinding.infoLinkContent as LinearLayout
                val urlMessageView = typedBinding.infoLinkMessage as TextView

                val message = urlMessage.message

                setUpLinkMessage(
                    urlContainerView,
                    urlMessageView,
                    message
                )

                // The text and its links are set on every bind, with Linkify.ALL turning every
                // recognised pattern into a link.
                urlMessageView.text = message.text
                Linkify.addLinks(
                    urlMessageView,
                    Linkify.ALL
                )

                val messageImage = urlMessage.image
                val messageImageView = typedBinding.infoLinkImage as ImageView

                val priority = Priority.NORMAL
                val cornerType = ImageUrlType.LEFT

                // The image is only loaded when present; otherwise an earlier image is cleared
                // from the view.
                if (context != null && messageImage != null) {
                    Glide.with(context)
                        .load(messageImage.url)
                        .signature(ObjectKey(messageImage.updatedAt))
                        .priority(priority)
                        .transform(
                            MultiTransformation(
                                CenterCropping(),
                                CornerTransformation(linkImageCornerRadius, cornerType)
                            )
                        )
                        .into(messageImageView)
                } else {
                    // Glide's clear cancels any pending load for this view and releases its image,
                    // so a recycled row drops the previous message's picture.
                    Glide.with(messageImageView).clear(messageImageView)
                }

                val url = message.url
                // Listeners are removed when the URL is null or empty, so a recycled view does not
                // keep the click handlers of the message it showed before.
                if (!url.isNullOrEmpty()) {
                    // The container and the text view each get a UrlClickListener, with different
                    // last arguments, 0 and 1.
                    urlContainerView.setOnClickListener(
                        UrlClickListener(this, urlMessage, 0)
                    )
                    urlMessageView.setOnClickListener(
                        UrlClickListener(this, urlMessage, 1)
                    )
                } else {
                    urlContainerView.setOnClickListener(null)
                    urlMessageView.setOnClickListener(null)
                }

                // Link rows read their adapter type from data, where the link constructor stored
                // it.
                updateContainerMargins(
                    urlContainerView,
                    data as AdapterType,
                    skipMarginIfNeeded
                )
            }

            // Info message
            2 -> {

                // Info rows need ChatMessageContent; only the message URL matters, deciding
                // whether the button gets a listener.
                val infoMessage = (content as ChatMessageContent)

                val typedBinding = binding as ContentButtonBinding

                val url = infoMessage.message.url
                if (!url.isNullOrEmpty()) {
                    (typedBinding.button as AppCompatButton).setOnClickListener(
                        TimetableCollapseClickListener(18, this, infoMessage)
                    )
                } else {
                    (typedBinding.button as AppCompatButton).setOnClickListener(null)
                }

                // Info rows read their adapter type from data, like link rows.
                updateContainerMargins(
                    typedBinding.content as LinearLayout,
                    data as AdapterType,
                    skipMarginIfNeeded
                )
            }

            // Timetable message
            else -> {

                // Any viewType other than 0, 1 or 2 lands here and needs a TimetableController in
                // data and ChatMessageContent as content.
                val timetableMessage = (content as ChatMessageContent)

                val timetableData = (data as TimetableController)
                val timetableContext = timetableData.context
                val defaultTextColor = timetableData.defaultTextColor

                val messageId = timetableMessage.message.uuid

                // All item views are tagged, this helps us retrieve the item view again when
                // receiving new messages
                itemView.setTag(R.id.VIEW_TAG_UUID, messageId)

                // The controller keeps both the view and the content under the message uuid, so it
                // can reach this row again without going through the adapter.
                timetableData.itemViews[messageId] = itemView
                timetableData.messages[messageId] = timetableMessage

                // A timetable without a state yet is shown collapsed
                val collapsedStates = timetableData.collapsedStates
                // Collapsed state lives in the controller, not in the view, so a user's choice
                // survives the row being recycled and rebound; only a missing entry gets the
                // collapsed default.
                if (collapsedStates[messageId] == null) {
                    collapsedStates[messageId] = true
                }

                // A message without a timetable gives null colors and slots, so every color below
                // takes its default and the slot views are hidden.
                val timetableColors = timetableMessage.timetable?.colors()
                val timeSlots = timetableMessage.timetable?.timeSlots
                val eventTimeZone = timetableData.channel.show?.timeZone

                val timetableBinding = ItemChatTimetableBinding.bind(itemView)

                val timetableScrollView = timetableBinding.collapsedScrollView as HorizontalScrollView
                val timetableExpandedContainer = timetableBinding.expandedContainer as LinearLayout

                // Colors given by the timetable override the default colors
                val backgroundColor = ColorParser.parseColor(timetableColors?.backgroundColor)
                    ?: timetableData.defaultBackgroundColor
                val beginTimeTextColor = ColorParser.parseColor(timetableColors?.beginTimeColor)
                    ?: defaultTextColor
                val activityNameTextColor = ColorParser.parseColor(timetableColors?.nameColor)
                    ?: defaultTextColor
                val separatorColor = ColorParser.parseColor(timetableColors?.separatorColor)
                    ?: defaultTextColor
                val toggleColor = ColorParser.parseColor(timetableColors?.toggleColor)
                    ?: defaultTextColor
                val headerTextColor = ColorParser.parseColor(timetableColors?.headerColor)
                    ?: timetableData.defaultHeaderColor
                val footerTextColor = ColorParser.parseColor(timetableColors?.footerColor)
                    ?: defaultTextColor

                (timetableBinding.headerText as TextView).setTextColor(headerTextColor)
                timetableBinding.footerText.setTextColor(footerTextColor)

                // The toggle and gradient are configured with the timetable colors, or the
                // default colors when it has none.
                run {
                    // A fresh binding over the same item view reaches the toggle and gradient
                    // views.
                    val toggleBinding = ItemChatTimetableBinding.bind(itemView)
                    val gradientView = toggleBinding.gradientView as ImageView
                    val expandCollapseImageView = toggleBinding.expandCollapseButton

                    // Only a timetable with more than one time slot can be expanded
                    if (timeSlots != null && timeSlots.size > 1) {

                        // A timetable with more than one slot shows the fade and the toggle, which
                        // gets a collapse listener keyed by the message uuid.
                        d_2.o(gradientView)
                        d_2.o(expandCollapseImageView)

                        expandCollapseImageView.setOnClickListener(
                            TimetableCollapseClickListener(16, timetableData, messageId)
                        )

                        expandCollapseImageView.setColorFilter(
                            toggleColor,
                            PorterDuff.Mode.SRC_IN
                        )

                        // The fade runs left to right from the controller's start color into the
                        // timetable background, so it blends with the row's colored area.
                        gradientView.background = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                timetableData.gradientStartColor,
                                backgroundColor
                            )
                        )

                        // Collapsed rows show the toggle unrotated with the collapsed fade height;
                        // expanded rows turn it 180 degrees and use the expanded height.
                        if (collapsedStates[messageId] == true) {
                            expandCollapseImageView.rotation = 0f
                            gradientView.layoutParams.height = timetableData.collapsedFadeHeight
                        } else {
                            expandCollapseImageView.rotation = 180f
                            gradientView.layoutParams.height = timetableData.expandedFadeHeight
                        }
                    } else {
                        // With one slot the state is forced to expanded, so the block below draws
                        // it in the expanded container; with none or no list, both containers are
                        // hidden further down.
                        collapsedStates[messageId] = false
                        d_2.h(gradientView)
                        d_2.h(expandCollapseImageView)
                    }
                }

                // Add the timetable to this adapter if a list of time slots is found

                if (timeSlots != null && timeSlots.isNotEmpty()) {
                    // Traced: three slots in the collapsed state fill the horizontal scroll
                    // container, while the same three slots after a toggle fill the vertical
                    // expanded container with two separators.
                    d_2.o(timetableBinding.timeSlotsLayout as RelativeLayout)

                    if (collapsedStates[messageId] == true) {
                        d_2.h(timetableExpandedContainer)
                        d_2.o(timetableScrollView)

                        // The container is emptied and refilled on every bind, so its child count
                        // always matches the current slot list.
                        val timetableCollapsedContainer = timetableBinding.collapsedContainer as LinearLayout

                        // First, remove all (old) views
                        timetableCollapsedContainer.removeAllViews()

                        // The scroll view's background is recolored only if it is a
                        // GradientDrawable; mutate() keeps the change local to this view.
                        try {
                            val background = timetableScrollView.background as GradientDrawable
                            (background.mutate() as GradientDrawable).setColor(backgroundColor)
                        } catch (exception: RuntimeException) {
                            // The background is left as it is when it can't be recolored
                        }

                        // Add the time slots
                        for (timeSlot in timeSlots) {

                            // Inflating with the container as parent but without attaching gives
                            // the slot the right layout params before addView below adds it.
                            val timeSlotView =
                                LayoutInflater.from(timetableContext)
                                    .inflate(
                                        R.layout.item_chat_timetable_collapsed_time_slot,
                                        timetableCollapsedContainer,
                                        false
                                    )

                            val beginTimeView = ViewFinder.findChildView(
                                R.id.collapsedTimeSlotBeginTime,
                                timeSlotView
                            ) as TextView? ?: throw NullPointerException(
                                "Missing required view with ID: " +
                                        timeSlotView.resources.getResourceName(R.id.collapsedTimeSlotBeginTime)
                            )

                            val nameView = ViewFinder.findChildView(
                                R.id.collapsedTimeSlotName,
                                timeSlotView
                            ) as TextView? ?: throw NullPointerException(
                                "Missing required view with ID: " +
                                        timeSlotView.resources.getResourceName(R.id.collapsedTimeSlotName)
                            )

                            // Each slot gets its own formatter, which uses 24-hour HH:mm in the
                            // event's time zone when the show has one and the device zone
                            // otherwise; a slot starting at 9:05 PM in that zone shows "21:05",
                            // and a RuntimeException leaves the time blank.
                            val formattedTime = try {
                                val formatter =
                                    SimpleDateFormat("HH:mm", Locale.getDefault())

                                if (eventTimeZone != null)
                                    formatter.timeZone =
                                        eventTimeZone

                                formatter.format(timeSlot.beginTime)
                            } catch (exception: RuntimeException) {
                                ""
                            }

                            beginTimeView.text = formattedTime
                            nameView.text = timeSlot.name
                            beginTimeView.setTextColor(beginTimeTextColor)
                            nameView.setTextColor(activityNameTextColor)

                            timetableCollapsedContainer.addView(timeSlotView)
                        }

                    } else {
                        // The expanded branch mirrors the collapsed one, but each slot also
                        // carries a separator line.
                        d_2.h(timetableScrollView)
                        d_2.o(timetableExpandedContainer)

                        // First, remove all (old) views
                        timetableExpandedContainer.removeAllViews()

                        // The expanded container's background gets the same guarded recolor as the
                        // scroll view.
                        try {
                            val background = timetableExpandedContainer.background as GradientDrawable
                            (background.mutate() as GradientDrawable).setColor(backgroundColor)
                        } catch (exception: RuntimeException) {
                            // The background is left as it is when it can't be recolored
                        }

                        // Add the time slots
                        for (timeSlot in timeSlots) {

                            val timeSlotView =
                                LayoutInflater.from(timetableContext)
                                    .inflate(
                                        R.layout.item_chat_timetable_expanded_time_slot,
                                        timetableExpandedContainer,
                                        false
                                    )

                            val beginTimeView = ViewFinder.findChildView(
                                R.id.expandedTimeSlotBeginTime,
                                timeSlotView
                            ) as TextView? ?: throw NullPointerException(
                                "Missing required view with ID: " +
                                        timeSlotView.resources.getResourceName(R.id.expandedTimeSlotBeginTime)
                            )

                            val nameView = ViewFinder.findChildView(
                                R.id.expandedTimeSlotName,
                                timeSlotView
                            ) as TextView? ?: throw NullPointerException(
                                "Missing required view with ID: " +
                                        timeSlotView.resources.getResourceName(R.id.expandedTimeSlotName)
                            )

                            val separatorLineView = ViewFinder.findChildView(
                                R.id.expandedTimeSlotSeparatorLine,
                                timeSlotView
                            ) ?: throw NullPointerException(
                                "Missing required view with ID: " +
                                        timeSlotView.resources.getResourceName(R.id.expandedTimeSlotSeparatorLine)
                            )

                            // Formatting follows the collapsed branch: HH:mm in the event zone
                            // when present, blank on a RuntimeException.
                            val formattedTime = try {
                                val formatter =
                                    SimpleDateFormat("HH:mm", Locale.getDefault())

                                if (eventTimeZone != null)
                                    formatter.timeZone =
                                        eventTimeZone

                                formatter.format(timeSlot.beginTime)
                            } catch (exception: RuntimeException) {
                                ""
                            }

                            beginTimeView.text = formattedTime
                            nameView.text = timeSlot.name
                            beginTimeView.setTextColor(beginTimeTextColor)
                            nameView.setTextColor(activityNameTextColor)

                            // The last time slot has no separator line
                            if (timeSlot != timeSlots.last()) {
                                // A slot other than the last gets a visible separator tinted with
                                // the separator color; visibility is only written when it changes.
                                if (separatorLineView.visibility != View.VISIBLE) {
                                    separatorLineView.visibility = View.VISIBLE
                                }

                                separatorLineView.setBackgroundColor(separatorColor)

                            } else {
                                // The last slot's separator is hidden, so a single expanded slot
                                // shows no line at all.
                                d_2.h(separatorLineView)
                            }

                            timetableExpandedContainer.addView(timeSlotView)
                        }
                    }
                } else {
                    // Without slots both containers are hidden, leaving only the header, footer
                    // and, when present, the toggle.
                    d_2.h(timetableScrollView)
                    d_2.h(timetableExpandedContainer)
                }

                // The controller is refreshed after the slot views are rebuilt, so it sees this
                // row's final content.
                timetableData.refreshItems()
                timetableData.refreshLayout()

                // Timetable rows read their adapter type from owner, where the timetable
                // constructor stored it, instead of from data.
                updateContainerMargins(
                    (binding as ItemChatTimetableBinding).contentLayout as LinearLayout,
                    owner as AdapterType,
                    skipMarginIfNeeded
                )
            }
        }
    }
}
