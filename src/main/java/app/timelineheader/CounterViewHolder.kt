package app.timelineheader

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemHeaderCounterBinding
import kotlinx.coroutines.Job

/**
 * The countdown row of the timeline's header; its ticker ([tickerJob]) runs while the timeline
 * screen ([lifecycleOwner]) is resumed.
 */
class CounterViewHolder(
    val binding: ItemHeaderCounterBinding,
    fragment: Fragment,
) : RecyclerView.ViewHolder(binding.root) {

    val lifecycleOwner: LifecycleOwner = fragment

    var tickerJob: Job? = null
}
