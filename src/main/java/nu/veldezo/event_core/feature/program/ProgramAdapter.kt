package nu.veldezo.event_core.feature.program

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.time.format.DateTimeFormatter
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.databinding.ItemTimetableBinding

/**
 * The rows of the programme: each race's start (day and time, in the event's own time zone as the
 * server gives it; empty when it has none) and its name.
 */
class ProgramAdapter : ListAdapter<Race, ProgramAdapter.ViewHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTimetableBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ViewHolder(private val binding: ItemTimetableBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(race: Race) {
            binding.timetableTime.text = race.startDate?.format(START_FORMAT).orEmpty()
            binding.timetableTitle.text = race.name
        }
    }

    private object Diff : DiffUtil.ItemCallback<Race>() {
        override fun areItemsTheSame(oldItem: Race, newItem: Race) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Race, newItem: Race) = oldItem == newItem
    }

    private companion object {
        val START_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("d.M. HH:mm")
    }
}
