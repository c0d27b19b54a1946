package notifications

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Notification
import nu.veldezo.event_core.databinding.ItemNotificationBinding
import nu.veldezo.event_core.databinding.ItemNotificationHeaderBinding
import nu.veldezo.event_core.databinding.ItemTimelineLoadBinding
import nu.veldezo.event_core.feature.notifications.NotificationHeader

/**
 * The notifications list: the ones of the last day under [NotificationHeader.RECENT], the older
 * ones (and those without a date) under [NotificationHeader.EARLIER], each in the order given,
 * and a loading row at the end while a page loads. Binding the last notification asks for the next
 * page and binding the first one for the page before it; the screen's ViewModel decides whether
 * one can load.
 */
class NotificationsAdapter(
    private val onNotificationClick: (NotificationItem) -> Unit,
    private val onLoadNextPage: () -> Unit,
    private val onLoadPreviousPage: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncListDiffer(this, ROW_DIFF)

    /** Shows [list] (the notifications; other values are left out) grouped by age. */
    fun submitList(list: List<Any?>?) {
        differ.submitList(rows(list.orEmpty().filterIsInstance<Notification>(), ZonedDateTime.now()))
    }

    /** Adds the loading row after the notifications shown, until the next list comes. */
    fun setLoading() {
        val current = differ.currentList
        if (current.lastOrNull() !== Loading) {
            differ.submitList(current + Loading)
        }
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int = when (differ.currentList[position]) {
        is NotificationHeader -> TYPE_HEADER
        is NotificationItem -> TYPE_NOTIFICATION
        else -> TYPE_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(ItemNotificationHeaderBinding.inflate(inflater, parent, false))
            TYPE_NOTIFICATION -> NotificationViewHolder(ItemNotificationBinding.inflate(inflater, parent, false))
            else -> LoadingViewHolder(ItemTimelineLoadBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rows = differ.currentList
        when (val row = rows[position]) {
            is NotificationHeader -> (holder as HeaderViewHolder).binding.header.setText(row.textRes)
            is NotificationItem -> {
                (holder as NotificationViewHolder).bind(row)
                if (row === rows.firstOrNull { it is NotificationItem }) onLoadPreviousPage()
                if (row === rows.lastOrNull { it is NotificationItem }) onLoadNextPage()
            }
        }
    }

    private inner class NotificationViewHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: NotificationItem) {
            val notification = item.notification
            binding.title.text = notification.title
            // Unread notifications stand out with a bold title.
            binding.title.setTypeface(null, if (notification.read) Typeface.NORMAL else Typeface.BOLD)
            binding.body.text = notification.body
            binding.body.isVisible = !notification.body.isNullOrEmpty()
            binding.date.text = notification.date?.let {
                DateUtils.getRelativeTimeSpanString(it.toInstant().toEpochMilli(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            }
            binding.date.isVisible = notification.date != null
            binding.root.setOnClickListener { onNotificationClick(item) }
        }
    }

    private class HeaderViewHolder(val binding: ItemNotificationHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    private class LoadingViewHolder(binding: ItemTimelineLoadBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.message.isVisible = false
        }
    }

    /** The loading row. */
    private object Loading

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_NOTIFICATION = 1
        private const val TYPE_LOADING = 2

        /** How long a notification counts as recent, in hours. */
        const val RECENT_HOURS = 24L

        /** The rows for [notifications] at [now]: each group that has notifications, under its header. */
        fun rows(notifications: List<Notification>, now: ZonedDateTime): List<Any> {
            val since = now.minusHours(RECENT_HOURS)
            val (recent, earlier) = notifications.partition { it.date?.isAfter(since) == true }
            return buildList {
                if (recent.isNotEmpty()) {
                    add(NotificationHeader.RECENT)
                    recent.mapTo(this, ::NotificationItem)
                }
                if (earlier.isNotEmpty()) {
                    add(NotificationHeader.EARLIER)
                    earlier.mapTo(this, ::NotificationItem)
                }
            }
        }

        private val ROW_DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is NotificationItem && newItem is NotificationItem -> oldItem.notification.id == newItem.notification.id
                else -> oldItem == newItem
            }

            @Suppress("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
