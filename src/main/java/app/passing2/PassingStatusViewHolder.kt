/*
 * Holds the views for one participant passing in a replay pager and fills them with status from a
 * StatusProvider. The companion's updateStatus asks the provider for a passing's distance and
 * duration, then writes the status text, progress donut and time into the binding. It is a suspend
 * function, so it must be called from a coroutine. updateJob stores a Job for whoever launches
 * those updates.
 */
package app.passing2

import androidx.camera.core.c_2
import androidx.lifecycle.LifecycleOwner
import app.race.detail.StatusProvider
import app.viewbinding.BaseViewHolder
import bindings.ReplayPagerItemParticipantBinding
import coil.dispose
import events.tracx.jungfraumarathon.R
import format.formatDuration
import kotlinx.coroutines.Job
import nu.veldezo.event_core.data.model.ReplayPassing
import nu.veldezo.event_core.data.model.TimingLoopType
import app.session.Clock
import ui.ClearableImage

/**
 * Status view holder
 */
class PassingStatusViewHolder(
    val binding: ReplayPagerItemParticipantBinding,
    val lifecycleOwner: LifecycleOwner,
    private val statusProvider: StatusProvider,
    callbackDispatcher: (Int) -> Unit,
) : BaseViewHolder(binding.root), ClearableImage {

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Update the status for the given [passing]
         */
        suspend fun updateStatus(
            viewHolder :PassingStatusViewHolder,
            passing: ReplayPassing,
            totalDistance: Double
        ) {
            val (distance, duration) = viewHolder.statusProvider.invoke(passing)
            val context = viewHolder.binding.root.context
            viewHolder.binding.apply {
                // Used as an expression, this when must cover every TimingLoopType. START and
                // SPLIT show distance covered out of the total, while FINISH shows only the total.
                status.text = when(passing.timingLoopType){
                   TimingLoopType.START ,TimingLoopType.SPLIT-> context.getString(
                        R.string.general_participant_status_during,
                        c_2.u(distance,context, showUnit = false, precision = 2),
                        c_2.u(totalDistance, context,  showUnit = true)
                    )
                    TimingLoopType.FINISH->context.getString(
                        R.string.general_participant_status_after_finished,
                        c_2.u(totalDistance, context,  showUnit = true)
                        )
                }

                // Fraction of the course covered, of the donut's max. For example, 21.1 of 42.2
                // gives 50 of 100.
                participantProgress.progress = (distance / totalDistance * participantProgress.max).toInt()
                // Seconds appear only once the participant has finished.
                time.text = duration.formatDuration(includeSeconds = passing.timingLoopType==TimingLoopType.FINISH)
            }
        }
    }

    init {
        c_2.L(this, callbackDispatcher)

        // The donut's finished colour is set once, at construction.
        binding.participantProgress.finishedStrokeColor = Clock.primaryColor()
    }

    var updateJob: Job? = null

    override fun clearImage() {
        // Disposing first cancels any pending Coil load, so it cannot put an image back after the
        // drawable is cleared.
        binding.image.dispose()
        binding.image.setImageDrawable(null)
    }
}
