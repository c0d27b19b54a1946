/*
 * Binds followed participants into rows from a diffed list. For a participant whose race is under
 * way, it starts a coroutine through the fragment's launchWhen with RESUMED that refreshes the
 * row's ring every second. Each holder keeps its latest job, which is cancelled on rebind and on
 * recycle. A reused row therefore never runs two loops or keeps updating for a participant it no
 * longer shows.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ParticipantItemBinding
import app.participants.launchWhen
import app.participants.setSport
import app.session.Clock
import coil.load
import coil.util.CoilUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState

/**
 * The followed participants: each row shows the participant's picture (or initials) in its
 * progress ring, its name and its race; the ring follows a racing participant live while the
 * screen is resumed. A click reports the participant to [onClickItem]. [hasLeftActionSwipe] tells
 * whether a row can be swiped to the left to reveal its action.
 */
class FavoritesItemAdapter(
    private val fragment: Fragment,
    val hasLeftActionSwipe: Boolean,
    private val onClickItem: (Participant) -> Boolean,
) : ListAdapter<Participant, FavoritesItemAdapter.ItemHolder>(DIFF) {

    class ItemHolder(val binding: ParticipantItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The latest loop started for this row; it is not cleared after cancelling, so it may
         * refer to an ended job.
         */
        var progressJob: Job? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val holder = ItemHolder(ParticipantItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.binding.progress.finishedStrokeColor = Clock.strokeColor()
        holder.binding.followButton.isVisible = false
        holder.itemView.setOnClickListener {
            // Read at click time, so a row moved by a list update reports its current item;
            // NO_POSITION, as for a row being removed, is ignored.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onClickItem(getItem(position))
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val participant = getItem(position)
        holder.progressJob?.cancel()
        with(holder.binding) {
            // Disposing the pending request before clearing keeps a late load for the previous
            // participant from appearing.
            CoilUtils.dispose(image)
            image.setImageDrawable(null)
            val avatarUrl = participant.profile?.avatarUrl
            avatarUrl?.let { image.load(it) }
            initials.text = participant.initials()
            initials.isVisible = avatarUrl == null
            name.text = participant.fullName()
            eventName.text = participant.detailText()
            eventName.isVisible = eventName.text.isNotEmpty()
            // Hidden only on the last row: with five items, position 4 has no divider.
            divider.isVisible = position != itemCount - 1
            val sport = participant.race?.sport
            sport?.let { this.sport.setSport(it) }
            this.sport.isVisible = sport != null
            // Starts from overall progress; for a racing participant the loop then shows
            // raceProgress instead.
            progress.progress = participant.progress().percentage()
        }
        if (participant.state.raceState == RaceState.DURING) {
            holder.progressJob = fragment.launchWhen(Lifecycle.State.RESUMED) {
                // The loop has no exit of its own; it ends only when its job is cancelled.
                while (true) {
                    holder.binding.progress.progress = participant.raceProgress().percentage()
                    delay(1000L)
                }
            }
        }
    }

    override fun onViewRecycled(holder: ItemHolder) {
        holder.progressJob?.cancel()
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Participant>() {
            // Rows match by participant id and redraw when the two participants are unequal under
            // equals.
            override fun areItemsTheSame(oldItem: Participant, newItem: Participant) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Participant, newItem: Participant) = oldItem == newItem
        }
    }
}
