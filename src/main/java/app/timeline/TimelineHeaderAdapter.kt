/*
 * Shows the timeline header components as RecyclerView rows, picking a counter, button or Compose
 * statistics holder for each component subtype. getItemViewType maps each subtype to an id, and
 * onCreateViewHolder turns that id back into a holder, so the two tables must stay in step; an
 * unknown id falls back to an empty holder. Each bind of a counter row starts a ticker Job. The
 * adapter keeps those Jobs in pendingJobs and cancels them on rebind, on recycling and when the
 * adapter is detached. Row identity and change detection come from TimelineHeaderDiffCallback with
 * priority 0.
 */
package app.timeline

import app.timelineheader.ButtonViewHolder
import app.timelineheader.CounterTickerCoroutine
import app.timelineheader.CounterViewHolder
import app.timelineheader.StatisticsContent
import app.timelineheader.StatisticsViewHolder
import app.databinding.ChatAvatarAndTimeBinding
import app.databinding.ItemHeaderCounterBinding
import app.util.common.AppUtils.formatLocalizedDate
import app.common.EmptyViewHolder
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.launchRepeatOnLifecycle
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.event.display.colorFor
import app.event.display.colorStateFor
import events.tracx.jungfraumarathon.R
import java.time.format.FormatStyle
import kotlinx.coroutines.Job
import nu.veldezo.event_core.data.model.HeaderButtonColor
import nu.veldezo.event_core.data.model.TimelineHeaderComponent
import nu.veldezo.event_core.feature.timeline.TimelineFragment

/**
 * fragment is passed to every counter holder and listener to every button holder. Items arrive as
 * Any and are cast to TimelineHeaderComponent, so submitting any other type throws
 * ClassCastException in getItemViewType and onBindViewHolder.
 */
class TimelineHeaderAdapter(
    val fragment: TimelineFragment, val listener: (Any?) -> Any?
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    // View type ids of the header components
    override fun getItemViewType(position: Int): Int = when (getItem(position) as TimelineHeaderComponent) {
        is TimelineHeaderComponent.Counter -> 957830652
        is TimelineHeaderComponent.Button -> -1377687758
        is TimelineHeaderComponent.Statistics -> -94588637
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // These ids must equal those returned by getItemViewType. An id without a branch gets an
        // EmptyViewHolder, which onBindViewHolder leaves unbound because its when has no branch
        // for it.
        return when (viewType) {
            957830652 -> {
                CounterViewHolder(
                    binding = ItemHeaderCounterBinding.inflate(inflater, parent, false),
                    fragment = fragment,
                )
            }

            -1377687758 -> {
                // item_header_button is inflated by resource id and bound with
                // ChatAvatarAndTimeBinding, so that layout must provide the spaceTop, button and
                // spaceBottom views that onBindViewHolder reads through this binding.
                ButtonViewHolder(
                    binding = ChatAvatarAndTimeBinding.bind(
                        inflater.inflate(R.layout.item_header_button, parent, false)
                    ),
                    listener = listener,
                )
            }

            -94588637 -> {
                // The ComposeView is created without content; its content is set only in
                // onBindViewHolder.
                StatisticsViewHolder(ComposeView(parent.context))
            }

            else -> EmptyViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as TimelineHeaderComponent
        // isLast marks the final row, e.g. with three items only position 2 is last; counter and
        // button rows use it to add bottom spacing.
        val isLast = position == currentList.lastIndex

        when (holder) {
            is CounterViewHolder -> with(holder) {
                val counter = item as TimelineHeaderComponent.Counter

                // Cancel previous job
                tickerJob?.let { it.cancel(); pendingJobs.remove(it) }

                binding.title.setText(counter.title)
                binding.eventDate.text = counter.date.formatLocalizedDate(FormatStyle.MEDIUM)
                binding.bottomSpace.visibility = if (isLast) View.VISIBLE else View.GONE

                // The new ticker Job is recorded both in pendingJobs and on the holder, so the
                // next bind, onViewRecycled and onDetachedFromRecyclerView can cancel it.
                // Cancelling the old Job first keeps a rebound holder from being driven by two
                // tickers at once.
                val tickerJob = lifecycleOwner.launchRepeatOnLifecycle(
                    minActiveState = Lifecycle.State.RESUMED,
                    block = CounterTickerCoroutine(counter.date, this)
                )
                pendingJobs.add(tickerJob)

                // The left side is the holder's property; the local val of the same name shadows
                // it inside with(holder).
                this.tickerJob = tickerJob
            }

            is ButtonViewHolder -> with(holder) {
                val button = item as TimelineHeaderComponent.Button

                with(binding) {
                    // Space above and below is shown only for buttons with a visible background,
                    // so a TRANSPARENT button gets neither.
                    spaceTop.isVisible = button.backgroundColor != HeaderButtonColor.TRANSPARENT
                    this.button.text = button.text
                    this.button.setTextColor(
                        button.textColor.colorFor(
                            root.context
                        )
                    )

                    // When the button has no icon, setIcon(null) clears any icon left on a
                    // recycled holder by a previous bind.
                    button.icon?.let { icon ->
                        this.button.setIconResource(icon.imageRes)
                        this.button.iconTint =
                            ColorStateList.valueOf(
                                button.iconColor.colorFor(
                                    root.context
                                )
                            )
                    } ?: this.button.setIcon(null)
                    this.button.backgroundTintList =
                        button.backgroundColor.colorStateFor()
                    spaceBottom.isVisible =
                        button.backgroundColor != HeaderButtonColor.TRANSPARENT && isLast
                }
            }

            is StatisticsViewHolder -> with(holder) {
                val statistics = item as TimelineHeaderComponent.Statistics
                // setContent replaces the previous composition on every bind, so a recycled holder
                // shows only the new statistics.
                composeView.setContent { StatisticsContent(statistics, isLast) }
            }
        }
    }

    /**
     * Holds the ticker Jobs of counter rows that are still running. Entries are added in
     * onBindViewHolder and removed on rebind, recycle or detach.
     */
    val pendingJobs = mutableListOf<Job>()

    /**
     * Cancels every tracked ticker and empties the list, so no Job outlives the adapter's
     * attachment to the RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        pendingJobs.forEach { it.cancel() }
        pendingJobs.clear()
    }

    /**
     * Recycled counter rows stop ticking. Their Job is removed from pendingJobs.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only counter holders own a Job; other holder types need no cleanup.
        when (holder) {
            is CounterViewHolder -> holder.tickerJob?.let { it.cancel(); pendingJobs.remove(it) }
            else -> Unit
        }
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK = TimelineHeaderDiffCallback(priority = 0)
    }
}
