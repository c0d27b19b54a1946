/*
 * Shows the compare screen from its view model. The card's name, initials and time follow the
 * comparison LiveData, and the ranking list is a Compose LazyColumn fed by the ranking state. Two
 * buttons navigate away. The view model lives in the store taken from owner and is built lazily on
 * first access in onViewCreated, not at construction.
 */
package nu.veldezo.event_core.feature.plus.compare

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import app.compare.RowLambda
import compare.CompareBinder
import compare.CompareFragmentAccessor
import compare.CompareViewModel
import compare.CompareViewModelStoreProvider
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentCompareBinding
import state.CompareState

/**
 * Compares a participant (participantId) within its race (raceId): the participant's card with its
 * race time, the ranking of the race's followed participants with it, and the way to its replay.
 */
@AndroidEntryPoint
class CompareFragment : Hilt_CompareFragment() {

    val binding by viewBinding({ CompareBinder.BINDER(it) })

    // The fragment's own store and extras (viewModels() as the release build split it out).
    private val owner = lazy(LazyThreadSafetyMode.NONE) { CompareFragmentAccessor(this, 1)() as ViewModelStoreOwner }
    /**
     * No factory producer is given, so createViewModelLazy uses the fragment's
     * defaultViewModelProviderFactory, which Hilt_CompareFragment routes through Hilt's factories.
     */
    val viewModel: CompareViewModel by createViewModelLazy(
        CompareViewModel::class,
        { CompareViewModelStoreProvider(owner, 0)() as ViewModelStore },
        { CompareViewModelStoreProvider(owner, 1)() as CreationExtras },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Bundle from the accessor is handed as-is to the replay destination, so whatever keys
        // it holds reach raceReplayOverview unchanged.
        val arguments = CompareFragmentAccessor(this, 0)() as Bundle
        // navigateUp pops this screen off the back stack rather than opening a destination.
        binding.close.setOnClickListener { findNavController().navigateUp() }
        binding.raceReplayClickTarget.setOnClickListener {
            findNavController().navigate(R.id.raceReplayOverview, arguments)
        }
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and a
        // recreated view registers afresh.
        viewModel.comparison.observe(viewLifecycleOwner) {
            val state = it as CompareState
            // A null participant blanks the name and initials instead of leaving stale text; the
            // time is set as given.
            binding.selectedParticipantName.text = state.participant?.displayName().orEmpty()
            binding.initials.text = state.participant?.initials().orEmpty()
            binding.selectedParticipantTime.text = state.time
        }
        view.findViewById<ComposeView>(R.id.compareWithFavourites).apply {
            // Disposes the composition with the fragment view's lifecycle, so it does not outlive
            // the view it draws into.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MaterialTheme {
                    // Each new ranking value recomposes the column with the new rows.
                    val rows by viewModel.ranking.collectAsState()
                    // A lazy list inside the screen's ScrollView needs a bounded height.
                    LazyColumn(Modifier.heightIn(max = 480.dp), content = RowLambda<Unit>(0, rows))
                }
            }
        }
    }
}
