package app.ranking.nav

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState

/**
 * The rows of a ranking's results: position and name, then the result time once the race is
 * over, the running time during it, the bib and race before it. A tap hands the participant to
 * [onParticipantClick].
 */
class RankingConcatAdapter(
    val onParticipantClick: (Participant) -> Unit,
) : ListAdapter<Participant, RankingConcatAdapter.ResultHolder>(DIFF) {

    /** The state of the race the results belong to (null while unknown: shown as after the race). */
    var previousRaceId: RaceState? = null

    class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val detail: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ResultHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val participant = getItem(position)
        val rank = participant.position()
        holder.name.text = if (rank != null) {
            holder.itemView.context.getString(R.string.ranking_result_position, rank, participant.displayName())
        } else {
            participant.displayName()
        }
        holder.detail.text = when (previousRaceId) {
            RaceState.BEFORE -> participant.detailText()
            RaceState.DURING -> participant.timerText()
            else -> participant.formatTime()
        }
        holder.itemView.setOnClickListener { onParticipantClick(participant) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Participant>() {
            override fun areItemsTheSame(oldItem: Participant, newItem: Participant) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Participant, newItem: Participant) = oldItem == newItem
        }
    }
}
