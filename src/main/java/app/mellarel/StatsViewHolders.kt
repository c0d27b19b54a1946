package app.mellarel

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import nu.veldezo.event_core.databinding.ItemMellarelStatsBinding
import nu.veldezo.event_core.databinding.ItemMellarelStatsTransitionBinding

/** A multi-sport leg's row; [job] keeps its running duration up to date while the race runs. */
class ItemStatsViewHolder(
    val binding: ItemMellarelStatsBinding,
    val lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(binding.root) {
    var job: Job? = null
}

/** The transition between two legs; [job] keeps its running duration up to date while the race runs. */
class TransitionStatsViewHolder(
    val binding: ItemMellarelStatsTransitionBinding,
    val lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(binding.root) {
    var job: Job? = null
}
