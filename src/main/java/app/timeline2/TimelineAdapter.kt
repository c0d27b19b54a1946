/*
 * Shows one header row whose buttons call the callbacks passed in. The row is wired once, when it
 * is created: the profile button is hidden unless isProfileEnabled, the rankings button calls
 * onRaceClick and the explore button calls onParticipantClick.
 */
package app.timeline2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import nu.veldezo.event_core.databinding.ItemTimelineHeaderBinding

/**
 * The header row above the timeline: buttons to the profile (only while [isProfileEnabled]), the
 * rankings and the explore screen of the event shown by [thisRef].
 */
class TimelineAdapter(
    val thisRef: Fragment,
    val isProfileEnabled: Boolean,
    val onProfileClick: () -> Unit,
    val onRaceClick: () -> Unit,
    val onParticipantClick: () -> Unit,
) : RecyclerView.Adapter<TimelineAdapter.HeaderHolder>() {

    class HeaderHolder(val binding: ItemTimelineHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * There is exactly one row, so position is always 0.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder {
        val binding = ItemTimelineHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.profileButton.isVisible = isProfileEnabled
        binding.profileButton.setOnClickListener { onProfileClick() }
        binding.rankingsButton.setOnClickListener { onRaceClick() }
        binding.exploreButton.setOnClickListener { onParticipantClick() }
        return HeaderHolder(binding)
    }

    /**
     * Nothing to rebind, since the visibility and listeners set at creation hold for the row's
     * whole life.
     */
    override fun onBindViewHolder(holder: HeaderHolder, position: Int) = Unit
}
