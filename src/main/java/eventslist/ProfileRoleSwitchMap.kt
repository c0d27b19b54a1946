package eventslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.viewbinding.BaseViewHolder
import coil.ImageLoader
import coil.dispose
import coil.load
import databinding.EventButtonBinding
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Event

/**
 * The cards of a list of events: each shows the event's image and a button with its name; a tap
 * on the card or its button calls [onEventClick] with the event, a long press [onEventLongClick]
 * (when given). In a [horizontal] list the cards take a fixed width instead of the list's.
 * [imageLoader] gives the loader the images are loaded with once the list is shown.
 */
class ProfileRoleSwitchMap(
    private val horizontal: Boolean,
    private val onEventClick: (Any?) -> Unit,
    private val onEventLongClick: ((Any?) -> Unit)?,
    private val imageLoader: () -> Any?,
) : ListAdapter<Event, ProfileRoleSwitchMap.EventHolder>(SAME_EVENT) {

    class EventHolder(val binding: EventButtonBinding) : BaseViewHolder(binding.root) {
        override fun onViewRecycled() {
            binding.image.dispose()
            binding.image.setImageDrawable(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val binding = EventButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        if (horizontal) {
            binding.root.layoutParams.width = parent.resources.getDimensionPixelSize(R.dimen.event_card_width)
        }
        // The card shows the event's image; the map stays hidden.
        binding.map.visibility = View.GONE
        val holder = EventHolder(binding)
        val click = View.OnClickListener { eventAt(holder)?.let(onEventClick) }
        binding.root.setOnClickListener(click)
        binding.eventButton.setOnClickListener(click)
        onEventLongClick?.let { listener ->
            binding.root.setOnLongClickListener { eventAt(holder)?.let(listener) != null }
        }
        return holder
    }

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        val event = getItem(position)
        holder.binding.eventButton.text = event.name
        holder.binding.eventButton.contentDescription = listOf(event.name, event.subtitle()).filter { it.isNotEmpty() }.joinToString(", ")
        val image = event.headerUrl ?: event.backgroundUrl ?: event.logoUrl
        if (image == null) {
            holder.binding.image.dispose()
            holder.binding.image.setImageDrawable(null)
        } else {
            holder.binding.image.load(image, imageLoader() as ImageLoader)
        }
    }

    override fun onViewRecycled(holder: EventHolder) = holder.onViewRecycled()

    private fun eventAt(holder: EventHolder): Event? =
        holder.bindingAdapterPosition.takeIf { it != androidx.recyclerview.widget.RecyclerView.NO_POSITION }?.let(::getItem)

    private companion object {
        val SAME_EVENT = object : DiffUtil.ItemCallback<Event>() {
            override fun areItemsTheSame(oldItem: Event, newItem: Event) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Event, newItem: Event) = oldItem == newItem
        }
    }
}
