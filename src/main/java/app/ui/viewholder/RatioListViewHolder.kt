/*
 * Turns the row's root RecyclerView into a nested list. It owns its RatioLayoutManager and
 * TimelineAdapter, attaches both plus a type-0 SpacingItemDecoration at construction, exposes the
 * manager through getLayoutManager, and forwards inner item clicks to onItemClick.
 */
package app.ui.viewholder

import app.databinding.ItemRatioListBinding
import app.timeline2.TimelineAdapter
import androidx.recyclerview.widget.RecyclerView
import nu.veldezo.event_core.components.RatioLayoutManager
import nu.veldezo.event_core.data.model.Timeline

class RatioListViewHolder(
    private val binding: ItemRatioListBinding,
    isIndoor: Boolean,
    private val onItemClick: (Timeline.Item) -> Unit,
) : RecyclerView.ViewHolder(binding.root), LayoutManagerProvider {
    private val ratioLayoutManager = RatioLayoutManager(binding.root.context, 0.5f)

    private val adapter = TimelineAdapter(isIndoor) { onItemClick(it) }

    override fun getLayoutManager(): RecyclerView.LayoutManager = ratioLayoutManager

    /**
     * Property initializers run in declaration order before this block, so the manager and adapter
     * already exist when they are attached here.
     */
    init {
        binding.root.apply {
            layoutManager = ratioLayoutManager
            adapter = this@RatioListViewHolder.adapter
            addItemDecoration(
                SpacingItemDecoration(
                    binding.root,
                    0
                )
            )
        }
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
