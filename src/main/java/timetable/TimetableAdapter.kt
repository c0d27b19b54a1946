/*
 * A ListAdapter that binds TimetableItem rows into ItemTimetableBinding. When a list is submitted,
 * Diff decides which rows move and which rebind. Each bind sets both the time and the title text,
 * so a recycled row never keeps the previous entry's values.
 */
package timetable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.time.format.DateTimeFormatter
import nu.veldezo.event_core.data.model.TimetableItem
import nu.veldezo.event_core.databinding.ItemTimetableBinding

/**
 * The rows of a race's timetable: each entry's time (in the event's own time zone, as the server
 * gives it; empty when it has none) and its title.
 */
class TimetableAdapter : ListAdapter<TimetableItem, TimetableAdapter.ViewHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTimetableBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ViewHolder(private val binding: ItemTimetableBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TimetableItem) {
            // HH:mm gives a 24-hour time, e.g. 07:05 or 19:30. A null time sets empty text instead
            // of leaving the old value.
            binding.timetableTime.text = item.time?.format(TIME_FORMAT).orEmpty()
            binding.timetableTitle.text = item.title.orEmpty()
        }
    }

    private object Diff : DiffUtil.ItemCallback<TimetableItem>() {
        /**
         * Rows with the same id are treated as one entry that may have moved.
         */
        override fun areItemsTheSame(oldItem: TimetableItem, newItem: TimetableItem) = oldItem.id == newItem.id

        /**
         * For rows with matching ids, equals decides whether the row is bound again.
         */
        override fun areContentsTheSame(oldItem: TimetableItem, newItem: TimetableItem) = oldItem == newItem
    }

    private companion object {
        /**
         * Built once and shared by all rows. DateTimeFormatter is immutable, so sharing it is
         * fine.
         */
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
