/*
 * Shows a participant detail view whose live-tracking section is toggled by a feature flag and
 * whose Compose race-change entry is driven by the ParticipantDetailViewModel shared with the
 * parent fragment.
 */
package nu.veldezo.event_core.feature.participant_detail.before

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import dagger.hilt.android.AndroidEntryPoint
import app.participant.ParticipantDetailViewModel
import app.config.FeatureFlags
import fragments.lazySharedViewModel
import nu.veldezo.event_core.feature.participant_detail.RaceChangeIntroductionEntry
import nu.veldezo.event_core.feature.participant_detail.VLTheme
import extensions.viewBinding
import nu.veldezo.event_core.databinding.ParticipantDetailBeforeBinding
import nu.veldezo.event_core.global.Feature

@AndroidEntryPoint(Fragment::class)
class ParticipantDetailBeforeFragment : Hilt_ParticipantDetailBeforeFragment() {
    private val binding by viewBinding(ParticipantDetailBeforeBinding::bind) { }
    private val viewModel: ParticipantDetailViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val sharedViewModel by lazySharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The flag is read once per view creation, so a later change shows only when the view is
        // rebuilt.
        binding.liveTrackingLayout.isVisible = FeatureFlags.isEnabled(Feature.LIVE_TRACKING)

        binding.raceChangeScreenContainer.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Only the participant is awaited here, and no event is passed to
            // RaceChangeIntroductionEntry.
            setContent {
                VLTheme {
                    val participant = viewModel.participant.asFlow()
                        .collectAsState(initial = null).value
                    if (participant != null) {
                        RaceChangeIntroductionEntry(
                            participant = participant
                        )
                    }
                }
            }
        }

        viewModel.participant.observe(viewLifecycleOwner) {
            // The container is hidden while the participant is null, when the composable renders
            // nothing, so the empty container takes no space.
            binding.raceChangeScreenContainer.isVisible = it != null
        }
    }

    companion object
}
