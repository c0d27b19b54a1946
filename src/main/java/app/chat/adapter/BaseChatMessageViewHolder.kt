/*
 * Base class for chat message rows in a RecyclerView. At construction it reads the dimensions and
 * colours the rows use from resources, so binds only assign cached pixel values. Subclasses
 * override bind and call its helpers: bindMessageHeader sets the sender name, time and avatar and
 * the content's top and bottom margins, and the margin helpers adjust CHAT or INFO rows. sizeImage
 * scales a picture to the screen width, and applyMessageColors tints SHOW messages from hex
 * strings, caching the applied colours in view tags so a recycled view is repainted only when the
 * colour differs. Several alias members forward to these same helpers.
 */
package app.chat.adapter

import app.viewbinding.BaseViewHolder
import chatutils.ChatDateFormats
import chatutils.ChatErrors
import app.chat.model.ChatMessage
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import messagetypes.MessageType
import model.SenderType
import units.roundToPx
import app.chat.model.AdapterType
import com.bumptech.glide.RequestManager
import com.bumptech.glide.signature.ObjectKey
import events.tracx.jungfraumarathon.R
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Px
import androidx.annotation.VisibleForTesting
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.e_2
import com.google.common.reflect.d_2
import com.garnoro.close.ui.chat.view.ChatAvatarAndTimeView
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlin.math.abs

abstract class BaseChatMessageViewHolder(view: View) : BaseViewHolder(view) {

	internal val resources = view.resources
	internal val context = view.context

	internal val cornerRadius =
		resources.getDimensionPixelSize(R.dimen.info_item_corner_radius)

	internal val chatBackgroundColor = context.getColor(R.color.chatMessageBackground)
	private val chatTextColor = context.getColor(R.color.chatMessageText)

	@Px
	internal val textSize = resources.getDimension(R.dimen.chat_message_text_size)

	@Px
	internal val chatTextSize = resources.getDimension(R.dimen.chat_message_chat_text_size)

	@Px
	internal val imageCornerRadius =
		resources.getDimensionPixelSize(R.dimen.chat_message_image_corner_radius)

	private val showMarginSides =
		resources.getDimensionPixelSize(R.dimen.chat_message_show_margin_sides)

	private val hairline =
		(resources.getDimension(R.dimen.chat_message_hairline) * 2).roundToPx()

	private val imageHeight = resources.getDimensionPixelSize(R.dimen.chat_message_image_height)

	/**
	 * One tenth of the image corner radius, passed through roundToPx; for example, a 20 px radius
	 * gives 2.0 before conversion.
	 */
	@VisibleForTesting
	val imageShadowRadius =
		(resources.getDimension(R.dimen.chat_message_image_corner_radius) * 0.1f).roundToPx()

	private val imageMarginBottomWithoutText = resources
		.getDimensionPixelSize(R.dimen.chat_message_image_margin_bottom_without_text)

	private val imageMarginBottomWithText = resources
		.getDimensionPixelSize(R.dimen.chat_message_image_margin_bottom_with_text)

	@VisibleForTesting
	val marginTop = resources.getDimensionPixelSize(R.dimen.chat_message_margin_top)

	private val contentMarginBottomWithText = resources
		.getDimensionPixelSize(R.dimen.chat_message_content_margin_bottom_with_text)

	private val noMarginTop = resources.getDimensionPixelSize(R.dimen.chat_message_no_margin_top)

	@VisibleForTesting
	val firstMarginTop = resources.getDimensionPixelSize(R.dimen.chat_message_first_margin_top)

	private val contentMarginStart = resources
		.getDimensionPixelSize(R.dimen.item_content_margin_start)

	private val infoMarginEnd = resources
		.getDimensionPixelSize(R.dimen.item_content_info_margin_end)

	internal val chatMarginEnd = resources
		.getDimensionPixelSize(R.dimen.item_content_chat_margin_end)

	/**
	 * Twice the hairline dimension in whole pixels; sizeImage subtracts it from the width an image
	 * may use.
	 */
	private val hairlineOffset =
		(resources.getDimension(R.dimen.chat_message_hairline) * 2).roundToPx()

	@VisibleForTesting
	val itemImageHeight = resources.getDimensionPixelSize(R.dimen.item_content_image_height)

	@Px
	private val carouselHorizontalMargin =
		resources.getDimensionPixelSize(R.dimen.item_carousel_horizontal_margin)

	@Px
	internal val carouselContentHorizontalMargin =
		resources.getDimensionPixelSize(R.dimen.item_carousel_content_horizontal_margin)

	private val background = context.getColor(R.color.background)
	/**
	 * Reads the same colour resource as chatBackgroundColor; applyMessageColors and sizeImage's
	 * callers read this copy.
	 */
	private val chatMessageBackgroundColor = context.getColor(R.color.chatMessageBackground)

	/**
	 * Top margins chosen by bindMessageHeader: the WithSender value when a sender name is shown,
	 * this one in every other case.
	 */
	@VisibleForTesting
	val contentMarginTop =
		resources.getDimensionPixelSize(R.dimen.chat_message_content_margin_top)

	@VisibleForTesting
	val contentMarginTopWithSender =
		resources.getDimensionPixelSize(R.dimen.chat_message_content_margin_top_with_sender)

	/**
	 * Bottom margins: the plain value when the time is not shown, the WithAvatar value when an
	 * avatar row sits under the content.
	 */
	@VisibleForTesting
	val contentMarginBottom =
		resources.getDimensionPixelSize(R.dimen.chat_message_content_margin_bottom)

	@VisibleForTesting
	val contentMarginBottomWithAvatar =
		resources.getDimensionPixelSize(R.dimen.chat_message_content_margin_bottom_with_avatar)

	/**
	 * Timestamp start margins inside the avatar-and-time view, one for rows without an avatar and
	 * one for rows with it; bindMessageHeader picks one.
	 */
	@VisibleForTesting
	val timeMarginLeft =
		resources.getDimensionPixelSize(R.dimen.chat_message_time_margin_left)

	@VisibleForTesting
	val timeMarginLeftWithAvatar =
		resources.getDimensionPixelSize(R.dimen.chat_message_time_margin_left_with_avatar)

	private val itemContentMarginBottom =
		resources.getDimensionPixelSize(R.dimen.item_content_margin_bottom)
	/**
	 * Used only for the last row of an INFO list; the other rows get itemContentMarginBottom.
	 */
	private val itemContentLastItemMarginBottom =
		resources.getDimensionPixelSize(R.dimen.item_content_last_item_margin_bottom)

	// The same sizes and colours under the names the message rows read them by.
	internal val imageLeftMargin get() = contentMarginStart
	internal val imageRightMargin get() = infoMarginEnd
	internal val chatImageRightMargin get() = chatMarginEnd
	internal val defaultImageHeight get() = imageHeight
	internal val thumbnailCornerRadius get() = imageCornerRadius
	internal val linkImageCornerRadius get() = cornerRadius
	internal val messageTextSize get() = textSize
	internal val chatMessageTextSize get() = chatTextSize
	internal val smallTopMargin get() = noMarginTop
	internal val largeTopMargin get() = firstMarginTop
	internal val followingTopMargin get() = marginTop
	internal val imageBottomMarginWithText get() = imageMarginBottomWithText
	internal val imageBottomMarginWithoutText get() = imageMarginBottomWithoutText
	internal val messageBottomMargin get() = contentMarginBottom
	internal val showBackgroundColor get() = chatBackgroundColor
	internal val showTextColor get() = chatTextColor
	internal val startMargin get() = contentMarginStart
	internal val endMargin get() = infoMarginEnd

	/**
	 * Empty by default, so a subclass that does not override it binds nothing.
	 * ChatCarouselViewHolder overrides it and reads the second flag under its own name.
	 */
	open fun bind(position: Int, messageContent: MessageContent, first: Boolean, last: Boolean) {
	}

	/**
	 * Call it on each bind, because row views are recycled and this is where the header views and
	 * margins are rewritten. The top margin is set on every call. The bottom margin is set only
	 * when the message is TEXT, IMAGE or VIDEO or has a sender; otherwise the view keeps the one
	 * it already had.
	 */
	internal fun bindMessageHeader(
		chatMessageView: View,
		contentView: ViewGroup,
		chatMessageContent: ChatMessageContent
	) {
		val message = chatMessageContent.message

		// The cast requires the content view's parent to supply MarginLayoutParams; any other
		// params type throws ClassCastException.
		val contentLayoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams

		// Show/hide chat sender name
		val senderView = chatMessageView.findViewById<TextView>(R.id.itemChatMessageSender)
		// Without a sender the name is hidden and the top margin is set to contentMarginTop.
		if (chatMessageContent.hasSender) {
			val sender = chatMessageContent.sender
			val senderName = sender?.name

			// A sender without a name, or with showSenderName off, gets the same treatment and top
			// margin as a message with no sender.
			if (chatMessageContent.showSenderName && senderName != null) {
				d_2.o(senderView)
				senderView.text = senderName

				contentLayoutParams.topMargin = contentMarginTopWithSender
			} else {
				d_2.h(senderView)
				contentLayoutParams.topMargin = contentMarginTop
			}
		} else {
			d_2.h(senderView)
			contentLayoutParams.topMargin = contentMarginTop
		}

		if (message.messageType() == MessageType.TEXT ||
			message.messageType() == MessageType.IMAGE ||
			message.messageType() == MessageType.VIDEO ||
			chatMessageContent.hasSender
		) {
			// Show sender & time
			val senderAndTime = chatMessageView.findViewById<ChatAvatarAndTimeView>(R.id.chatSenderAndTime)
			if (chatMessageContent.showTime) {
				// Show and set time
				val nowInSeconds = 60 * 1000L
				// A null message date yields an empty string, which is still written into the time
				// view below.
				val formattedDate = message.date.let {
					if (it == null) {
						""
					} else {
						// We need to compare today's date (.now()),
						// with date of the message (it).

						val date = Date()
						val isNow = abs(date.time - it.time) < nowInSeconds
						when {
							isNow -> context.getString(R.string.chat_message_now)
							else -> {
								val today = GregorianCalendar().apply { time = date }
								val lastDay = GregorianCalendar().apply { time = it }

								when {
									// The year is compared first because DAY_OF_YEAR alone would
									// match across years. For example, 5 March last year and 5
									// March this year share a day of year and would otherwise show
									// only the time.
									today.get(Calendar.YEAR) != lastDay.get(Calendar.YEAR) -> {
										// If the last message is from another year, show the full date with time
										ChatDateFormats.DATE_YEAR_TIME_FORMAT
									}

									today.get(Calendar.DAY_OF_YEAR) != lastDay.get(Calendar.DAY_OF_YEAR) -> {
										// If the last message is from a different day, show the date and time
										ChatDateFormats.DATE_TIME_FORMAT
									}

									else -> {
										// If the last message is from today, show only the time
										ChatDateFormats.TIME_FORMAT
									}
								}.format(it)
							}
						}
					}
				}

				// With a sender, the time lives inside the combined avatar-and-time view; without
				// one, the row's separate chatMessageTime TextView is used.
				if (chatMessageContent.hasSender) {
					senderAndTime.views.run {
						d_2.o(time)
						time.text = formattedDate
					}
				} else {
					val timeView = chatMessageView.findViewById<TextView>(R.id.chatMessageTime)
					d_2.o(timeView)
					timeView.text = formattedDate
				}

				val senderAndTimeView = chatMessageView.findViewById<ChatAvatarAndTimeView>(R.id.chatSenderAndTime)

				if (chatMessageContent.hasSender) {
					if (chatMessageContent.showAvatar) {
						val sender = chatMessageContent.sender
						val senderAndTimeViews = senderAndTimeView.views

						d_2.o(senderAndTimeViews.avatar)
						// A sender with a user has its avatar URL loaded into the avatar view. A
						// sender without one gets its name, with every '~' removed and passed
						// through e_2.d, plus a white avatar.
						val user = sender?.user
						if (user != null) {
							d_2.h(senderAndTimeViews.name)
							val avatarContext = senderAndTimeView.context
							val priority = Priority.NORMAL
							// Glide is only started when the view has a context.
							// ObjectKey(avatarVersion) becomes part of Glide's cache key, so a new
							// version under the same URL is fetched again rather than served from
							// cache.
							if (avatarContext != null) {
								(Glide.with(avatarContext) as RequestManager)
									.load(user.avatarUrl)
									.signature(ObjectKey(user.avatarVersion))
									.priority(priority)
									.into(senderAndTimeViews.avatar)
							}
						} else {
							d_2.o(senderAndTimeViews.name)
							senderAndTimeViews.name.text =
								sender?.name?.replace("~", "")?.let { e_2.d(it) }
							senderAndTimeViews.avatar.setImageResource(android.R.color.white)
						}

						// An avatar needs the wider timestamp offset and a bottom margin that
						// leaves room for the avatar row under the content.
						senderAndTimeView.setTimestampLeftMargin(timeMarginLeftWithAvatar)

						contentLayoutParams.bottomMargin = contentMarginBottomWithAvatar
					} else {
						d_2.h(senderAndTimeView.views.avatar)
						d_2.h(senderAndTimeView.views.name)
						senderAndTimeView.setTimestampLeftMargin(timeMarginLeft)

						contentLayoutParams.bottomMargin = contentMarginBottomWithText
					}
				} else {
					contentLayoutParams.bottomMargin = contentMarginBottomWithText
				}
			} else {
				// With the time hidden, the content takes the plain bottom margin, whatever the
				// sender state.
				contentLayoutParams.bottomMargin = contentMarginBottom

				if (chatMessageContent.hasSender) {
					d_2.h(senderAndTime.views.time)
				} else {
					val timeView = chatMessageView.findViewById<TextView>(R.id.chatMessageTime)
					d_2.h(timeView)
				}

				// For OTHER_USER and SHOW senders, the avatar and name views are also passed to
				// d_2.h. Every other sender type leaves them as they are.
				when (message.senderType) {
					SenderType.OTHER_USER, SenderType.SHOW -> {
						d_2.h(senderAndTime.views.avatar)
						d_2.h(senderAndTime.views.name)
					}

					else -> {
					}
				}
			}
		}

		// Reassigning the params makes the view request a new layout with the changed margins;
		// mutating them in place alone does not.
		contentView.layoutParams = contentLayoutParams
	}

	/**
	 * Only CHAT adapters are touched; rows of any other adapter type keep the right margin their
	 * layout defines.
	 */
	internal fun applyChatRightMargin(adapterType: AdapterType, viewContent: ViewGroup) {
		if (adapterType == AdapterType.CHAT) {
			val messageLayoutParams =
				viewContent.layoutParams as ViewGroup.MarginLayoutParams

			messageLayoutParams.rightMargin = chatMarginEnd
			viewContent.layoutParams = messageLayoutParams
		}
	}

	/**
	 * Acts only for INFO adapters: the last row gets its own bottom margin, every other row the
	 * shared item margin.
	 */
	internal fun applyInfoBottomMargin(
		viewContent: ViewGroup,
		messageAdapterType: AdapterType,
		isLastItem: Boolean,
	) {
		if (messageAdapterType == AdapterType.INFO) {
			val messageLayoutParams =
				viewContent.layoutParams as ViewGroup.MarginLayoutParams

			if (isLastItem) {
				messageLayoutParams.bottomMargin = itemContentLastItemMarginBottom
			} else {
				messageLayoutParams.bottomMargin = itemContentMarginBottom
			}
			viewContent.layoutParams = messageLayoutParams
		}
	}

	/** Gives a CHAT row's content its right margin. */
	internal fun setUpContentLayout(adapterType: AdapterType, contentLayout: ViewGroup) =
		applyChatRightMargin(adapterType, contentLayout)

	/** Gives an INFO row's content its bottom margin, the last row its own. */
	internal fun updateContainerMargins(container: ViewGroup, adapterType: AdapterType, isLastItem: Boolean) =
		applyInfoBottomMargin(container, adapterType, isLastItem)

	/** Gives a CHAT row's content its right margin. */
	internal fun applyAdapterTypeStyle(adapterType: AdapterType, content: ViewGroup) =
		applyChatRightMargin(adapterType, content)

	/** Gives a row's content the bottom margin of a list item. */
	internal fun applyInfoBottomMargin(itemView: View, content: ViewGroup, messageContent: MessageContent) {
		// Unlike the INFO-only overload, this sets the margin for any adapter type and never
		// applies the last-item margin.
		val params = content.layoutParams as ViewGroup.MarginLayoutParams
		params.bottomMargin = itemContentMarginBottom
		content.layoutParams = params
	}

	/** Colours a card's content: the chat bubble colour in the chat list, the page's in an info list. */
	internal fun applyMessageColors(content: ViewGroup, adapterType: AdapterType, isFirst: Boolean) {
		(content.background?.mutate() as? GradientDrawable)
			?.setColor(if (adapterType == AdapterType.CHAT) chatMessageBackgroundColor else background)
	}

	/** [applyMessageColors] of a card's content and text. */
	@JvmName("applyMessageColorsTo")
	internal fun ViewGroup.applyMessageColors(messageTextView: TextView, chatMessage: ChatMessage) =
		applyMessageColors(this, messageTextView, chatMessage)

	/** [sizeImage] of a card's picture in its content. */
	@JvmName("sizeImageIn")
	internal fun ImageView.sizeImage(viewContent: ViewGroup, chatMessage: ChatMessage, hasAvatar: Boolean, isSent: Boolean) =
		sizeImage(this, viewContent, chatMessage, hasAvatar, isSent)

	/** [applyInfoBottomMargin] of a card's content. */
	@JvmName("applyInfoBottomMarginTo")
	internal fun ViewGroup.applyInfoBottomMargin(messageAdapterType: AdapterType, isLastItem: Boolean) =
		applyInfoBottomMargin(this, messageAdapterType, isLastItem)

	/** Shows [image] in [imageView], centre-cropped with the [cornerType] corners rounded by [radius]; no picture clears it. */
	internal fun bindImageView(context: android.content.Context, image: chatmodel.ChatImage?, imageView: ImageView, radius: Int, cornerType: enums.CornerType) {
		// A null image clears the drawable, so a recycled row does not keep the previous message's
		// picture.
		if (image == null) {
			imageView.setImageDrawable(null)
			return
		}
		com.google.android.gms.internal.measurement.U1_2.h(context, imageView, image, cornerType, radius, Priority.NORMAL, null)
	}

	/** Gives a message row of the chat list its right margin. */
	internal fun applyChatRightMargin(itemView: View, container: ViewGroup, content: MessageContent) =
		applyChatRightMargin(AdapterType.CHAT, container)

	/** Gives a CHAT row's content its right margin. */
	internal fun setupAdapter(adapterType: AdapterType, content: ViewGroup) =
		applyChatRightMargin(adapterType, content)

	/** Colours a card message like other show messages. */
	internal fun styleMessage(container: ViewGroup, messageView: TextView, message: ChatMessage) =
		applyMessageColors(container, messageView, message)

	/** Colours a link message like other show messages. */
	internal fun setUpLinkMessage(container: ViewGroup, messageView: TextView, message: ChatMessage) =
		applyMessageColors(container, messageView, message)

	/**
	 * No-op by default; subclasses override it to act when the row is unbound, as
	 * ChatCarouselViewHolder does to report tracking.
	 */
	internal open fun onUnbind() = Unit

	/**
	 * Sets the image height to (usable width × imageHeight / imageWidth). The usable width is the
	 * screen width minus the content's left and right margins, the sent-message margins and
	 * hairlineOffset. For example, a 1080 px screen with 100 px of insets and an 800×600 image
	 * gives 980 × 600 / 800 = 735 px.
	 */
	internal fun sizeImage(
		view: ImageView,
		viewContent: ViewGroup,
		chatMessage: ChatMessage,
		hasAvatar: Boolean,
		isSent: Boolean,
	) {

		// Extra room taken by sent messages. With an avatar it is the chat end margin minus the
		// carousel content margin plus the carousel margin; without one, the carousel margin on
		// both sides. Received messages add 0.
		val itemContentMargins = when {
			isSent && hasAvatar ->
				chatMarginEnd - carouselContentHorizontalMargin + carouselHorizontalMargin

			isSent && !hasAvatar ->
				carouselHorizontalMargin * 2

			else -> 0
		}

		val margins = (viewContent.layoutParams as? ViewGroup.MarginLayoutParams)
			?.run { leftMargin + rightMargin }

		// When the content's params carry no margins, contentMarginStart + infoMarginEnd stands in
		// for them.
		val insets = (margins
			?: (contentMarginStart + infoMarginEnd)) + itemContentMargins + hairlineOffset

		// Scale the image height to the available screen width, keeping its aspect ratio
		val itemContext = itemView.context
		val size =
			if (chatMessage.imageHeight > 0 && chatMessage.imageWidth > 0) {
				val availableWidth = itemContext.resources.displayMetrics.widthPixels - insets
				if (availableWidth > 0) {
					availableWidth * chatMessage.imageHeight / chatMessage.imageWidth
				} else {
					null
				}
			} else {
				null
			}

		// A zero or negative image size, or a usable width of 0 or less, falls back to the fixed
		// itemImageHeight.
		if (size != null) {
			view.layoutParams.height = size
		} else {
			view.layoutParams.height = itemImageHeight
		}
	}

	/**
	 * Only SHOW messages are coloured; for other senders the views keep their current colours.
	 * Each colour is a hex string without '#', for example 'FF0000' is parsed as '#FF0000'. A
	 * string parseColor rejects is logged, and that colour is left unchanged.
	 */
	fun applyMessageColors(
		messageViewGroup: ViewGroup,
		messageTextView: TextView,
		chatMessage: ChatMessage
	) {
		val textColorHex = chatMessage.textColor
		val backgroundColorHex = chatMessage.backgroundColor

		val backgroundColor: Int?
		val textColor: Int?

		if (chatMessage.senderType == SenderType.SHOW) {
			// Set background color
			backgroundColor = if (backgroundColorHex?.isNotEmpty() == true) {
				// Color string should be non-empty, if it is set

				if (backgroundColorHex.isNotEmpty()) {
					try {
						Color.parseColor("#$backgroundColorHex")
					} catch (e: Exception) {
						ChatErrors.logException(e)
						null
					}
				} else {
					null
				}
			} else {
				// Color string is empty, probably null.
				// Fall back to default values, depending on the message type.
				when (chatMessage.messageType().ordinal) {
					// These are enum ordinals, so they depend on the declaration order of
					// MessageType. Reordering its constants changes which types fall back to the
					// page background instead of the chat bubble colour.
					6, 8, 10 -> {
						background
					}

					else -> {
						chatMessageBackgroundColor
					}
				}
			}

			// Set text color
			textColor = if (textColorHex?.isNotEmpty() == true) {
				// Color string should be non-empty, if it is set

				if (textColorHex.isNotEmpty()) {
					try {
						Color.parseColor("#$textColorHex")
					} catch (e: Exception) {
						ChatErrors.logException(e)
						null
					}
				} else {
					null
				}
			} else {
				// Color string is empty, probably null.
				// Fall back to default values.
				chatTextColor
			}

			// The tag check skips repainting when a rebind brings the same colour. mutate() keeps
			// the change off the drawable state shared with other views inflated from the same
			// resource.
			if (backgroundColor != null &&
				messageViewGroup.getTag(R.id.VIEW_TAG_BACKGROUND_COLOR) != backgroundColor
			) {
				// The background must be a LayerDrawable with a GradientDrawable layer of id
				// android.R.id.background. Otherwise the cast fails and is logged, and the tag
				// below is still set.
				try {
					val background = messageViewGroup.background as LayerDrawable
					val mutableBackground = background.mutate() as LayerDrawable
					(mutableBackground.findDrawableByLayerId(android.R.id.background) as GradientDrawable)
						.let { it.mutate() as GradientDrawable }
						.setColor(backgroundColor)
				} catch (e: RuntimeException) {
					ChatErrors.logError(
						"changeBackgroundColorForViewWithLayeredBackground for view:$messageViewGroup",
						e
					)
				}
				messageViewGroup.setTag(R.id.VIEW_TAG_BACKGROUND_COLOR, backgroundColor)
			}

			if (textColor != null &&
				messageViewGroup.getTag(R.id.VIEW_TAG_TEXT_COLOR) != textColor
			) {
				messageTextView.setTextColor(textColor)
				messageTextView.setTag(R.id.VIEW_TAG_TEXT_COLOR, textColor)
			}
		}
	}

	companion object {
		/** How far (px) the row under the show header starts above the middle of the header's picture. */
		const val Y_PADDING = 16
	}
}
