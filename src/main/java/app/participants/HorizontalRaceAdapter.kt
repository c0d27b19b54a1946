/*
 * Shows races as a horizontal row of selectable items. Each RaceWrapper is bound to a name, a
 * colour that marks the selected race and a trailing spacer. A tap sends the race id and its
 * selected flag to the FragmentCallback's viewRanking.
 */
package app.participants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.event.display.RaceWrapper
import app.timeline.TimelineHeaderDiffCallback
import databinding.HorizontalRaceItemBinding
import events.tracx.jungfraumarathon.R
import styling.ColorAttrs
import theme.Accent

class HorizontalRaceAdapter(
    val listener: FragmentCallback,
) : ListAdapter<RaceWrapper, RecyclerView.ViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<RaceWrapper>) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val raceWrapper = getItem(position)

        if (holder is HorizontalRaceViewHolder) {
            // Only the last item drops its spacer. With three races, position 2 equals lastIndex 2
            // and gets GONE.
            val isLast = position == currentList.lastIndex

            val binding = holder.binding
            val race = raceWrapper.race
            // An id of -1 stands for the "all participants" entry
            if (race.id == -1L) {
                binding.name.text = binding.root.resources.getText(R.string.ranking_all_participants_item)
            } else {
                binding.name.text = race.name
            }
            // The selected flag comes from the submitted list. The adapter keeps no selection of
            // its own.
            binding.name.setTextColor(
                if (raceWrapper.selected) Accent.highlight()
                else ColorAttrs.resolve(R.attr.subtitleTextColor, binding.root)
            )
            binding.space.visibility = if (isLast) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = HorizontalRaceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder hands back its RaceWrapper, so the callback reads the id and selected flag
        // from that item.
        return HorizontalRaceViewHolder(binding) { raceItem ->
            listener.viewRanking(raceId = raceItem.race.id, selected = raceItem.selected)
        }
    }

    companion object {
        /**
         * ListAdapter uses this shared callback to compare submitted lists. The constructor casts
         * it to a RaceWrapper ItemCallback.
         */
        val DIFF_CALLBACK = TimelineHeaderDiffCallback(29)
    }
}
