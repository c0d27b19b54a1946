/*
 * Binds SelectableRanking items to checkable chips. The diff callback matches items by ranking id,
 * so a changed mark rebinds only the chips it affects.
 */
package nu.veldezo.event_core.feature.ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import filters.SelectableRanking
import nu.veldezo.event_core.data.model.Ranking

/** The race's rankings as chips; the shown one is checked, a tap hands a ranking to [onRankingClick]. */
class RankingSelectionAdapter(
    private val onRankingClick: (Ranking) -> Unit,
) : ListAdapter<SelectableRanking, RankingSelectionAdapter.ChipHolder>(DIFF) {

    class ChipHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    /**
     * The chip is made checkable so that the bound isSelected shows as its checked state.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(
        Chip(parent.context).apply { isCheckable = true }
    )

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val item = getItem(position)
        holder.chip.text = item.ranking.name
        holder.chip.isChecked = item.isSelected
        // The listener is set on every bind, so a recycled chip reports the ranking it currently
        // shows.
        holder.chip.setOnClickListener { onRankingClick(item.ranking) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SelectableRanking>() {
            override fun areItemsTheSame(oldItem: SelectableRanking, newItem: SelectableRanking) = oldItem.ranking.id == newItem.ranking.id
            // Compares whole items, isSelected included, so flipping a mark counts as changed
            // content.
            override fun areContentsTheSame(oldItem: SelectableRanking, newItem: SelectableRanking) = oldItem == newItem
        }
    }
}
