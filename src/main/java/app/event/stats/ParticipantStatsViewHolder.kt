package app.event.stats

import androidx.recyclerview.widget.RecyclerView
import events.tracx.jungfraumarathon.databinding.ItemParticipantStatsBinding

/** A statistic's cell of the stats grid. */
class ParticipantStatsViewHolder(val binding: ItemParticipantStatsBinding) : RecyclerView.ViewHolder(binding.root)
