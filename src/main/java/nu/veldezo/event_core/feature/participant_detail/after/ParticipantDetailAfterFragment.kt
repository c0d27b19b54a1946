/*
 * Renders a participant's results screen from the ParticipantDetailViewModel owned by the parent
 * fragment. Observers set up in onViewCreated push the participant, tracked stats and display
 * items into one MellaRelStatsAdapter as MultiSportStatsAction messages, and header items into a
 * HeaderAdapter. They also wire the share, rankings and compare buttons. A Compose container shows
 * RaceChangeIntroductionEntry once both the shared event and the participant are known. Other
 * observers navigate to a finished dialog, authentication or additional-information screens, and
 * openComparison opens the compare destination for whichever participant the ViewModel holds at
 * click time.
 */
package nu.veldezo.event_core.feature.participant_detail.after

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import decoration.ProfileRoleSwitchMap
import app.participant.ParticipantDetailViewModel
import app.participant2.ParticipantActionClickListener
import app.participant2.VisibilityUpdater
import events.tracx.jungfraumarathon.R
import app.event.stats.ParticipantStatsAdapter
import fragments.lazySharedViewModel
import nu.veldezo.event_core.feature.participant_detail.RaceChangeIntroductionEntry
import nu.veldezo.event_core.feature.participant_detail.VLTheme
import extensions.viewBinding
import header.HeaderAdapter
import kotlin.math.floor
import nu.veldezo.event_core.databinding.ParticipantDetailAfterBinding
import nu.veldezo.event_core.feature.participant_detail.stats.ParticipantStatsLayoutManager
import stats.MultiSportStatsAction
import app.mellarel.MellaRelStatsAdapter
import app.mellarel.StatsItemDecoration
import style.ProfileNumberNavigation

@AndroidEntryPoint(Fragment::class)
class ParticipantDetailAfterFragment : Hilt_ParticipantDetailAfterFragment() {
    val binding by viewBinding(ParticipantDetailAfterBinding::bind) { }
    /**
     * Scoped to the parent fragment rather than this one, so any sibling fragment under the same
     * parent gets this same instance, and it outlives this fragment's view.
     */
    val viewModel: ParticipantDetailViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val sharedViewModel by lazySharedViewModel()

    /**
     * Created on first use in onViewCreated and kept for the fragment's lifetime, so a recreated
     * view is given the same adapter instance.
     */
    private val adapter by lazy { MellaRelStatsAdapter(this) }
    private val headerAdapter = HeaderAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stops changes inside initialLayout from also animating its ancestors; the property is
        // read without a null check, so initialLayout must already carry a LayoutTransition.
        binding.initialLayout.layoutTransition.setAnimateParentHierarchy(false)

        binding.staticStatusButtonTitle.setTextColor(
            ProfileNumberNavigation.primaryColor()
        )
        binding.staticStatusButton.setText(ProfileNumberNavigation.statusButtonType().buttonTextRes)

        // Show fake stats
        val fakeStatsLayout = binding.fakeStatsLayout
        // Width is only known after layout, so the grid is sized here. For example, a 1080 px wide
        // view with 300 px items gives floor(3.6) = 3 columns, and a view narrower than one item
        // gives 0.
        fakeStatsLayout.doOnLayout {
            val spanCount =
                floor(
                    fakeStatsLayout.measuredWidth.toFloat() / fakeStatsLayout.resources.getDimensionPixelSize(
                        R.dimen.participant_stats_item_width
                    )
                ).toInt()
            fakeStatsLayout.layoutManager = ParticipantStatsLayoutManager(
                requireContext(),
                spanCount
            ).apply {
                justifyContent = 2
            }
            fakeStatsLayout.adapter = ParticipantStatsAdapter(spanCount)
        }
        // The decoration and the null item animator are applied at once, before the layout manager
        // and adapter arrive in the doOnLayout block above.
        fakeStatsLayout.addItemDecoration(
            ProfileRoleSwitchMap(requireContext()).apply {
                setDrawable(com.bumptech.glide.c_2.m(requireContext(), R.drawable.flexbox_spacing))
                setOrientation(1)
            }
        )
        fakeStatsLayout.itemAnimator = null

        binding.statsLayout.addItemDecoration(StatsItemDecoration())
        binding.statsLayout.adapter = adapter

        binding.headerAdsRecycler.adapter = headerAdapter
        // The composition is disposed with the fragment's view lifecycle rather than on detach.
        // Both values start as null, so nothing is composed until currentEvent and participant
        // have each emitted a non-null value.
        binding.raceChangeScreenContainer.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                VLTheme {
                    val event = sharedViewModel.currentEvent.asFlow()
                        .collectAsState(initial = null).value
                    val participant = viewModel.participant.asFlow()
                        .collectAsState(initial = null).value
                    if (event != null && participant != null) {
                        RaceChangeIntroductionEntry(
                            event = event,
                            participant = participant
                        )
                    }
                }
            }
        }

        viewModel.participantHasFinished.observe(viewLifecycleOwner) {
            // Navigating only while this fragment is the current destination avoids calling an
            // action the current destination lacks, which NavController rejects with an exception.
            // That can happen on a repeat emission while the dialog is already on top. The dialog
            // receives the second component of the emitted value.
            if (findNavController().currentDestination?.id == R.id.participantDetailAfterFragment) {
                findNavController().navigate(
                    ParticipantDetailAfterFragmentDirections.Companion.actionParticipantDetailAfterFragmentToParticipantFinishedDialogFragment(
                        it.second
                    )
                )
            }
        }

        viewModel.participant.observe(viewLifecycleOwner) {
            // The adapter receives Update even for a null participant. The button setup below runs
            // only for a non-null one, so earlier listeners stay in place if null arrives later.
            adapter.handleAction(MultiSportStatsAction.Update(it))
            if (it != null) {
                binding.shareResultButton.setOnClickListener(ParticipantActionClickListener(this, it, 0))
                binding.showRankingsButton.setOnClickListener(ParticipantActionClickListener(this, it, 1))
                binding.compare.apply {
                    // On one's own profile (isMe) the button offers comparison with others; on
                    // anyone else's it offers comparison with me.
                    setText(
                        if (it.isMe) {
                            R.string.participant_detail_compare_with_others
                        } else {
                            R.string.participant_detail_compare_with_me
                        }
                    )
                    setOnClickListener {
                        // Goes through openComparison, which rereads the ViewModel instead of
                        // capturing this emission.
                        openComparison()
                    }
                }
            }
        }

        viewModel.afterHeaderItems.observe(viewLifecycleOwner) {
            // Once the header figures are shown, the splits list shows if there are any
            headerAdapter.submitList(it, VisibilityUpdater(this, it, 1))
        }

        viewModel.trackedParticipantStats.observe(viewLifecycleOwner) {
            // The participant, tracked stats and display items all reach the same adapter as
            // separate actions, in whatever order their LiveData emit.
            adapter.handleAction(MultiSportStatsAction.AddStats(it))
        }

        viewModel.statsDisplayItems.observe(viewLifecycleOwner) {
            adapter.handleAction(MultiSportStatsAction.AddDisplayItems(it))
            // Posting defers the visibility update to a later main-thread pass, after this
            // observer and the adapter call have returned.
            binding.mellarelStatsRecycler.post(VisibilityUpdater(this, it, 0))
        }

        viewModel.authenticationFlowRequired.observe(viewLifecycleOwner) {
            // Any emitted value triggers this navigation; the value itself is ignored.
            findNavController().navigate(
                ParticipantDetailAfterFragmentDirections.Companion.actionParticipantDetailFragmentAfterToAuthenticateFragment()
            )
        }

        viewModel.additionalInformationRequired.observe(viewLifecycleOwner) {
            findNavController().navigate(
                ParticipantDetailAfterFragmentDirections.Companion.actionParticipantDetailAfterFragmentToAdditionalInformationFragment()
            )
        }
    }

    /** Opens the compare screen: the participant shown, within its race. */
    fun openComparison() {
        // Does nothing while no participant is loaded.
        val participant = viewModel.participant.value ?: return
        // The compare destination is addressed by id, so it must read the participantId and raceId
        // keys exactly as spelled here.
        findNavController().navigate(
            R.id.compareFragment,
            bundleOf("participantId" to participant.id, "raceId" to participant.raceId)
        )
    }

    companion object
}
