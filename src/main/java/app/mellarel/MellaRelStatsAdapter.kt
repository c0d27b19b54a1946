/*
 * Shows a multi-sport participant's legs in a RecyclerView, with a transition row between each
 * pair of consecutive legs. handleAction caches the latest race state and legs and resubmits both
 * on every action. submitItems stores the state and builds the interleaved list, which ListAdapter
 * diffs with plain equality. onBindViewHolder picks the row layout from the holder type; while the
 * race state is DURING, it keeps the duration text refreshed through a job held on the view
 * holder. That job is cancelled on every rebind and on recycle, so a reused holder stops the
 * previous item's refresh.
 */
package app.mellarel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.camera.core.c_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.event.display.MellaRelStatsTransition
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.MellaRelStatsItem
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.databinding.ItemMellarelStatsBinding
import nu.veldezo.event_core.databinding.ItemMellarelStatsTransitionBinding
import stats.MultiSportStatsAction

class MellaRelStatsAdapter(
    private val lifecycleOwner: LifecycleOwner,
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Set only by submitItems and read by every bind, so submitItems (directly or through
     * handleAction) must run before the first bind; it always holds the state passed with the
     * latest submitted list.
     */
    private lateinit var state: RaceState

    /**
     * Anything not a transition gets type 0, and onBindViewHolder then casts it to
     * MellaRelStatsItem, so other item types throw.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is MellaRelStatsItem -> 0
        is MellaRelStatsTransition -> 1
        else -> 0
    }

    /**
     * viewType 0 inflates a leg row; any other value inflates a transition row, and
     * getItemViewType only returns 1 for a transition.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ItemStatsViewHolder(
                ItemMellarelStatsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                lifecycleOwner,
            )

            else -> TransitionStatsViewHolder(
                ItemMellarelStatsTransitionBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                lifecycleOwner,
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The holder's class, not the item's, picks the branch; the casts below rely on
        // getItemViewType and onCreateViewHolder having matched each item to its holder kind.
        when (holder) {
            is ItemStatsViewHolder -> {
                val statsItem = item as MellaRelStatsItem
                val state = this.state
                holder.binding.icon.setImageResource(statsItem.sport.iconRes)
                holder.binding.distance.text = c_2.u(statsItem.distance, holder.itemView.context, true, 2)
                // Holders are reused for other positions, so any refresh left from the previous
                // bind is cancelled first; otherwise it would keep writing that earlier item's
                // duration into this row.
                holder.job?.cancel()
                holder.job = null
                // Only DURING keeps a refresh running; BEFORE and every other state write the
                // duration once.
                when (state) {
                    // Refresh the running duration every second while the race is ongoing
                    RaceState.DURING -> holder.job = c_2.E(holder.lifecycleOwner, Lifecycle.State.RESUMED) {
                        while (isActive) {
                            holder.binding.duration.text = statsItem.durationText()
                            delay(1000L)
                        }
                    }

                    else -> holder.binding.duration.text = statsItem.durationText()
                }
            }

            is TransitionStatsViewHolder -> {
                val transition = item as MellaRelStatsTransition
                val state = this.state
                // Same reset as for leg rows, for the same reuse reason.
                holder.job?.cancel()
                holder.job = null
                when (state) {
                    // Refresh the running duration every second while the race is ongoing
                    RaceState.DURING -> holder.job = holder.lifecycleOwner.lifecycleScope.launch {
                        holder.lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                            while (isActive) {
                                holder.binding.duration.text = transition.durationText()
                                delay(1000L)
                            }
                        }
                    }

                    else -> holder.binding.duration.text = transition.durationText()
                }
            }
        }
    }

    /**
     * Stops the refresh of a row leaving the screen, so recycled holders do not keep updating
     * their text until they are bound again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is ItemStatsViewHolder -> {
                holder.job?.cancel()
                holder.job = null
            }

            is TransitionStatsViewHolder -> {
                holder.job?.cancel()
                holder.job = null
            }
        }
    }

    /**
     * Cached inputs for handleAction: each action replaces one of them and the list is rebuilt
     * from both. The race state stays BEFORE until an Update arrives, and legs stay empty until
     * stats or display items arrive.
     */
    private var raceState: RaceState = RaceState.BEFORE
    private var legs: List<MellaRelStatsItem> = emptyList()

    /**
     * The stats screens' updates: the participant's race state, its stored legs, or the legs to
     * show; the list shows the legs with the transitions between them.
     */
    fun handleAction(action: MultiSportStatsAction) {
        // A missing participant, state or race state falls back to BEFORE; missing stats give an
        // empty leg list, and stats entries of other types are dropped by filterIsInstance.
        when (action) {
            is MultiSportStatsAction.Update -> raceState = action.participant?.state?.raceState ?: RaceState.BEFORE
            is MultiSportStatsAction.AddStats -> legs = action.stats?.stats.orEmpty().filterIsInstance<MellaRelStatsItem>()
            is MultiSportStatsAction.AddDisplayItems -> legs = action.items
        }
        // Resubmits on every action, even when only the race state changed; no completion callback
        // is passed.
        submitItems(legs, raceState, null)
    }

    /**
     * With two or more items, every element must be a MellaRelStatsItem, because each window
     * element is cast.
     */
    fun submitItems(items: List<Any>, state: RaceState, callback: Runnable?) {
        // Stored before submitList so that rows bound for this list read the new state.
        this.state = state

        // A transition is inserted between every two consecutive items
        val statsList = buildList {
            // Fewer than two items produce no windows, so an empty input submits an empty list and
            // a single item is added on its own. [A, B, C] becomes [A, T(A,B), B, T(B,C), C].
            items.windowed(2).forEach { window ->
                val last = window.first() as MellaRelStatsItem
                val next = window.last() as MellaRelStatsItem

                // True only for the first window, so the first leg is added once and every later
                // leg enters as the next item of its window.
                if (isEmpty()) add(last)

                // The transition takes the time spent from the earlier leg and the break time from
                // the later one.
                val transition = MellaRelStatsTransition(timeSpent = last.timeSpent, timeBreak = next.timeBreak)

                add(transition)
                add(next)
            }
            // A lone item is added without a cast, so it may be of any type.
            if (items.size == 1) add(items.first())
        }

        submitList(statsList, callback)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            // Both checks use equals, so an item whose content changes counts as a different item:
            // DiffUtil removes the old row and inserts a new one rather than rebinding it in
            // place.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
