/*
 * Shows participant stats as a RecyclerView list split into rows of spanCount cells, one label and
 * value per ParticipantStat. Items are diffed by a shared TimelineHeaderDiffCallback and use
 * stable ids taken from each stat's id. Each view holder inflates the item layout and looks up its
 * four child views by hand, throwing if any is missing. Binding hides the guide view for the first
 * cell of each row.
 */
package app.event.stats

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.event.display.ParticipantStat
import app.timeline.TimelineHeaderDiffCallback
import text.StringBuilderUtils
import app.views.ViewLookup as ViewFinder
import events.tracx.jungfraumarathon.R
import events.tracx.jungfraumarathon.databinding.ItemParticipantStatsBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class ParticipantStatsAdapter(val spanCount: Int) :
    ListAdapter<ParticipantStat, ParticipantStatsViewHolder>(
        DIFF_CALLBACK as DiffUtil.ItemCallback<ParticipantStat>
    ) {

    companion object {
        @JvmField
        val DIFF_CALLBACK = TimelineHeaderDiffCallback(27)
    }

    init {
        // Stable ids rely on getItemId returning the same unique id for an item across list
        // updates.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = getItem(position)!!.id

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantStatsViewHolder {
        val view = StringBuilderUtils.inflate(parent, R.layout.item_participant_stats, parent, false)
        // Tracks the id of the child view being looked up, for the error message
        var missingId = R.id.divider
        val divider = ViewFinder.findChild(R.id.divider, view)
        if (divider != null) {
            missingId = R.id.guide
            val guide = ViewFinder.findChild(R.id.guide, view)
            if (guide != null) {
                missingId = R.id.statDescription
                val statDescription = ViewFinder.findChild(R.id.statDescription, view) as TextView?
                if (statDescription != null) {
                    missingId = R.id.statValue
                    val statValue = ViewFinder.findChild(R.id.statValue, view) as TextView?
                    if (statValue != null) {
                        val layout = view as ConstraintLayout
                        val binding = ItemParticipantStatsBinding(layout, divider, guide, statDescription, statValue)
                        return ParticipantStatsViewHolder(binding)
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId names the first view that was
        // absent.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onBindViewHolder(
        holder: ParticipantStatsViewHolder,
        position: Int
    ) {
        val item = getItem(position)!!
        // indexOf returns the first equal item's index, so a later stat equal to an earlier one
        // takes the earlier index.
        val absPosition = currentList.indexOf(item)
        val binding = holder.binding

        // With spanCount 2, indices 0 and 2 hide the guide and index 1 shows it; spanCount must be
        // non-zero.
        binding.guide.visibility = if (absPosition % spanCount != 0) View.VISIBLE else View.GONE

        binding.statValue.setText(item.value)
        binding.statDescription.setText(item.label)
    }

}
