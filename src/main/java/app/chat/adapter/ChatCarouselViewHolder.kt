/*
 * Shows a carousel message as a horizontal RecyclerView of items inside a chat row. The binding is
 * built once per holder: it wires the adapter, a horizontal layout manager, pagination that asks
 * carouselListener for more items, and snapping. Each bind replaces the adapter data, restores the
 * saved scroll position for the message's scroll key and, in the chat list, adds the message
 * header. Unbinding reports the carousel to chatTracker.
 */
package app.chat.adapter

import databinding.ChatCarouselBinding
import app.chat.model.CarouselMessageContent
import app.chat.model.MessageContent
import carousel.CarouselAdapter
import carousel.CarouselListener
import scrolling.ScrollPositionCache
import chattracking.ChatTracker
import app.chat.model.AdapterType
import chatutils.ChatErrors
import chatutils.ChatPaginationHelper
import events.tracx.jungfraumarathon.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import layoutmanagers.ChatLinearLayoutManager
import recycler.ChatSnapHelper

class ChatCarouselViewHolder(
	inflater: LayoutInflater,
	messageContainer: ViewGroup,
	private val carouselListener: CarouselListener,
	private val chatTracker: ChatTracker,
	private val chatMessageAdapterType: AdapterType,
	private val scrollPositions: ScrollPositionCache,
) : BaseChatMessageViewHolder(
	inflater.inflate(R.layout.item_carousel, messageContainer, false)
) {

	private val carouselAdapter = CarouselAdapter(this)

	private val binding = itemView.run {
		ChatCarouselBinding.bind(this).apply {
			recyclerView.adapter = carouselAdapter

			val layoutManager =
				ChatLinearLayoutManager(RecyclerView.HORIZONTAL).apply {
					// The layout manager prefetches five items ahead, so the next cards are laid
					// out before they scroll into view.
					initialPrefetchItemCount = 5
				}
			recyclerView.layoutManager = layoutManager

			val paginationHelper = ChatPaginationHelper(
				layoutManager,
				recyclerView,
				carouselAdapter,
				null,
				40
			)
			// When the helper asks for more, the message id it passes goes straight to
			// carouselListener.loadMore.
			paginationHelper.attach { messageId ->
				carouselListener.loadMore(messageId)
			}

			if (chatMessageAdapterType == AdapterType.CHAT) {
				// In the chat list the right padding is the chat end margin minus the carousel
				// content margin; for example, 48 − 16 = 32 px.
				val reduceRight = chatMarginEnd - carouselContentHorizontalMargin
				recyclerView.setPadding(
					recyclerView.paddingLeft,
					recyclerView.paddingTop,
					reduceRight,
					recyclerView.paddingBottom
				)
			}

			ChatSnapHelper().attachToRecyclerView(recyclerView)
		}
	}

	/**
	 * Reports the first item's message together with the number of items. With no items, it logs
	 * an error instead of tracking.
	 */
	override fun onUnbind() {
		carouselAdapter.items.getOrNull(0)
			?.message?.also {
				chatTracker.track(
					chatMessage = it,
					firstItem = 1,
					itemCount = carouselAdapter.items.size
				)
			}
				?: run {
					ChatErrors.logError(
						"Should have item data for carousel position: 1",
						null
					)
				}
	}

	private var hasPendingScroll = false

	override fun bind(
		position: Int,
		messageContent: MessageContent,
		isFirst: Boolean,
		hasPendingScroll: Boolean
	) {
		val carouselMessageContent = messageContent as CarouselMessageContent

		this.hasPendingScroll = hasPendingScroll

		val carouselItems = carouselMessageContent.items

		carouselAdapter.updateData(carouselItems)

		val scrollKey = carouselMessageContent.message.scrollKey
		// A key with no saved position scrolls back to 0, so a recycled holder does not keep the
		// previous carousel's offset. Without a key, the scroll position is left as it is.
		if (scrollKey != null) {
			binding.recyclerView.scrollToPosition(scrollPositions.positions[scrollKey] ?: 0)
		}

		// Add chat message view components
		if (chatMessageAdapterType == AdapterType.CHAT) {
			// The header is only drawn in the chat list; other adapter types show the carousel
			// alone.
			bindMessageHeader(itemView, binding.recyclerView, carouselMessageContent)
		}
	}
}
