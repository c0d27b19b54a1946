/*
 * Participant finish dialog. On view creation it logs a race_finish_view event for the
 * participantId argument, observes the view model's participant to fill title, race name and
 * congratulation, and asks the view model to load the participant only on a first creation.
 */
package nu.veldezo.event_core.feature.race_finish

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.gms.measurement.internal.C1_2
import app.analytics.ParticipantEventParams
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import finish.RaceFinishViewModel
import nu.veldezo.event_core.databinding.FragmentRaceFinishDialogBinding

/**
 * The dialog for a participant who has just finished (its argument "participantId"): the finish
 * title, the race's name and the congratulation naming the race.
 */
@AndroidEntryPoint
class RaceFinishDialogFragment : Hilt_RaceFinishDialogFragment() {

    private val binding by viewBinding(FragmentRaceFinishDialogBinding::bind) {}

    val viewModel: RaceFinishViewModel by viewModels()

    /** The dialog's binding while its view exists. */
    fun requireBinding(): FragmentRaceFinishDialogBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getLong returns 0 when the argument is missing.
        val participantId = requireArguments().getLong("participantId")
        // Logged on every view creation, recreations included.
        viewModel.tracker.analytics.logEvent(C1_2("race_finish_view", ParticipantEventParams(participantId)))

        // A null participant leaves the views unchanged.
        viewModel.participant.observe(viewLifecycleOwner) { participant ->
            if (participant != null) {
                val race = participant.race
                requireBinding().title.text = participant.finishTitle()
                requireBinding().raceName.text = race?.name.orEmpty()
                // A participant with no race gets an empty name in the text.
                requireBinding().description.text = getString(R.string.race_finish_description, race?.name.orEmpty())
            }
        }
        // After recreation the view model keeps its participant, so it is not loaded again.
        if (savedInstanceState == null) viewModel.load(participantId)
    }
}
