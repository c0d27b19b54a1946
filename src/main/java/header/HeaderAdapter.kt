/*
 * Shows a participant's stats as a RecyclerView list, with one inflated item row for each
 * ParticipantStat. ListAdapter compares each new list with the old one through DIFF, so only the
 * rows that changed are bound again.
 */
package header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.event.display.ParticipantStat
import events.tracx.jungfraumarathon.databinding.ItemParticipantStatsBinding

/** The figures at the head of a participant's stats: each a value with its label under it. */
class HeaderAdapter : ListAdapter<ParticipantStat, HeaderAdapter.StatHolder>(DIFF) {

    class StatHolder(val binding: ItemParticipantStatsBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The row is inflated without attaching it to parent, because RecyclerView attaches each row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatHolder =
        StatHolder(ItemParticipantStatsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StatHolder, position: Int) {
        val stat = getItem(position)
        holder.binding.statValue.text = stat.value
        holder.binding.statDescription.text = stat.label
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ParticipantStat>() {
            // Rows with the same id count as the same stat, so a changed value rebinds that row in
            // place. Contents are compared with equals.
            override fun areItemsTheSame(oldItem: ParticipantStat, newItem: ParticipantStat) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ParticipantStat, newItem: ParticipantStat) = oldItem == newItem
        }
    }
}
