/*
 * Builds the stats list, placeholder grid and header list for a participant, without buttons,
 * Compose content or navigation. The participant, tracked stats and display items from the parent
 * fragment's ParticipantDetailViewModel go into one MellaRelStatsAdapter as MultiSportStatsAction
 * messages, and duringHeaderItems goes into a HeaderAdapter. DetailObserver updates the remaining
 * views from each participant emission. Everything is wired once in onViewCreated.
 */
package nu.veldezo.event_core.feature.participant_detail.during

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import decoration.ProfileRoleSwitchMap
import app.participant.ParticipantDetailViewModel
import app.participant.detail.DetailObserver
import app.participant.detail.VisibilityUpdater
import events.tracx.jungfraumarathon.R
import app.event.stats.ParticipantStatsAdapter
import fragments.lazySharedViewModel
import extensions.viewBinding
import header.HeaderAdapter
import kotlin.math.floor
import nu.veldezo.event_core.databinding.ParticipantDetailDuringBinding
import nu.veldezo.event_core.feature.participant_detail.stats.ParticipantStatsLayoutManager
import stats.MultiSportStatsAction
import app.mellarel.MellaRelStatsAdapter
import app.mellarel.StatsItemDecoration
import style.ProfileNumberNavigation

@AndroidEntryPoint(Fragment::class)
class ParticipantDetailDuringFragment : Hilt_ParticipantDetailDuringFragment() {
    /**
     * The block passed to viewBinding detaches both recyclers' adapters. The adapters are fragment
     * fields that outlive each view, so detaching them stops them from staying attached to an old
     * view's recyclers.
     */
    val binding by viewBinding(ParticipantDetailDuringBinding::bind) {
        it.statsLayout.adapter = null
        it.headerAdsRecycler.adapter = null
    }
    val viewModel: ParticipantDetailViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val sharedViewModel by lazySharedViewModel()

    /**
     * Built eagerly when the fragment is constructed, and reused across view recreations.
     */
    private val adapter = MellaRelStatsAdapter(this)
    private val headerAdapter = HeaderAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.initialLayout.layoutTransition.setAnimateParentHierarchy(false)
        binding.staticStatusButtonTitle.setTextColor(
            ProfileNumberNavigation.primaryColor()
        )

        // Show fake stats
        val fakeStatsLayout = binding.fakeStatsLayout
        // The column count is floor(width / item width); for example, 720 px over 240 px items
        // gives 3. It waits for layout because the measured width is 0 before.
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

        // This observer only feeds the adapter; the second observer on the same LiveData, below,
        // hands each participant to DetailObserver.
        viewModel.participant.observe(viewLifecycleOwner) {
            adapter.handleAction(MultiSportStatsAction.Update(it))
        }

        // Time counter, show on map, ranking, start time, disclaimer
        viewModel.participant.observe(viewLifecycleOwner, DetailObserver(this, 1))

        viewModel.duringHeaderItems.observe(viewLifecycleOwner) {
            // Once the header figures are shown, the splits list shows if there are any
            headerAdapter.submitList(it, VisibilityUpdater(this, it, 1))
        }

        viewModel.trackedParticipantStats.observe(viewLifecycleOwner) {
            // The participant, tracked stats and display items arrive as separate actions on one
            // adapter, in whatever order their LiveData emit.
            adapter.handleAction(MultiSportStatsAction.AddStats(it))
        }

        viewModel.statsDisplayItems.observe(viewLifecycleOwner) {
            adapter.handleAction(MultiSportStatsAction.AddDisplayItems(it))
            // Posting defers the visibility update to a later main-thread pass, after this
            // observer and the adapter call have returned.
            binding.mellarelStatsRecycler.post(VisibilityUpdater(this, it, 0))
        }
    }

    companion object
}
