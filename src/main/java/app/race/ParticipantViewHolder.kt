/*
 * Fills a list item with a race participant's name, clock value, progress bar and status text.
 * bindParticipant recomputes everything from the participant's start time on every call, so it can
 * be called repeatedly on the same holder to refresh it. The init block colours the progress
 * stroke and, depending on two feature flags, passes the holder and a lifecycle-aware launcher to
 * an outside call. The job field and the fragment exposed as lifecycleOwner are there for such
 * recurring work.
 */
package app.race

import L3.g_2
import app.viewbinding.BaseViewHolder
import androidx.fragment.app.H_2
import androidx.lifecycle.LifecycleOwner
import databinding.ItemParticipantBinding
import kotlinx.coroutines.Job
import launcher.LifecycleAwareCoroutineLauncher
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.global.Feature
import app.session.Clock
import view.ViewExt

class ParticipantViewHolder(
    private val binding: ItemParticipantBinding,
    fragment: H_2,
    refreshLoopLauncher: LifecycleAwareCoroutineLauncher,
) : BaseViewHolder(binding.root), ViewExt {
    companion object {
        const val INITIAL_INDEX = 0
    }

    var job: Job? = null

    /**
     * The fragment is exposed as the lifecycle owner, so its type must implement LifecycleOwner.
     */
    val lifecycleOwner: LifecycleOwner = fragment

    override fun onViewRecycled() {
        g_2.c(binding.image).a()
        // Clears the image so a reused holder does not briefly show the previous participant's
        // picture.
        binding.image.setImageDrawable(null)
    }

    /**
     * Bind the [participant] to this card, updating its name, value, progress and status.
     */
    fun bindParticipant(participant: Participant, raceState: RaceState?) {
        // Prefers the actual start over the scheduled one, and the clock is taken at that moment.
        val position = participant.actualStart ?: participant.scheduledStart
        val clock = participant.progressAt(position)

        with(binding) {
            // Before the race only the display name shows, blank when it is null; from the start
            // on, the full name is used.
            name.text = if (raceState == RaceState.BEFORE) {
                participant.displayName.orEmpty()
            } else participant.fullName()

            value.text = clock.formattedValue(root.context, null)
            progress.progress = clock.progressPercentage()
            // Status follows the participant's own state's race phase, not the raceState argument
            // used for the name.
            status.text = when (participant.state.raceState) {
                RaceState.BEFORE -> ""
                RaceState.DURING -> participant.statusText()
                RaceState.AFTER -> {
                    when (participant.state) {
                        // After the race, participants who did not finish or were disqualified
                        // show an empty status.
                        ParticipantState.DID_NOT_FINISH,
                        ParticipantState.DISQUALIFIED,
                        -> ""
                        else -> participant.statusText()
                    }
                }
            }
        }
    }

    init {
        // Runs when route is off or live tracking is on; with route on and live tracking off,
        // nothing is passed on.
        if (!Feature.ROUTE.isEnabled() || Feature.LIVE_TRACKING.isEnabled()) {
            androidx.camera.core.c_2.L(this, refreshLoopLauncher)
        }

        binding.progress.finishedStrokeColor = Clock.color()
    }
}
