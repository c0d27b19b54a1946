/*
 * Runs searches within one ranking. The navigation arguments set the race and ranking on a
 * ShowService ViewModel, the keyboard's search action starts a SearchRankingQueryJob with the
 * typed text, and the retry button repeats the failed request. Results, loading and error arrive
 * as one LiveData state, which drives the list, the spinner and the retry button.
 */
package nu.veldezo.event_core.feature.ranking

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ranking.nav.RankingConcatAdapter
import app.ranking.nav.SearchRankingFragmentAction
import app.ranking.nav.SearchRankingFragmentArgs
import app.ranking.nav.SearchRankingQueryJob
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import kotlinx.coroutines.launch
import nu.veldezo.event_core.databinding.FragmentSearchRankingBinding
import ranking.ShowService
import kotlin.reflect.KProperty

/**
 * Searches a ranking of a race (the arguments' raceId and rankingId) by name; a result opens the
 * participant. A failed search offers to run it again.
 */
@AndroidEntryPoint
class SearchRankingFragment : Hilt_SearchRankingFragment() {

    val binding by viewBinding(FragmentSearchRankingBinding::bind)
    val rankingViewModel: ShowService by viewModels()

    /**
     * Resolved on the first result tap rather than when the fragment is built.
     */
    @JvmField
    val navController: Lazy<NavController> = lazy { findNavController() }

    lateinit var adapter: RankingConcatAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = SearchRankingFragmentArgs.fromBundle(requireArguments())
        // Set on every view creation from the same arguments, before any observer is registered.
        rankingViewModel.setRace(args.raceId)
        rankingViewModel.setRanking(args.rankingId)

        adapter = RankingConcatAdapter { participant ->
            navController.value.navigate(
                R.id.global_direction_participant_detail,
                bundleOf("participantId" to participant.id, "raceId" to participant.raceId),
            )
        }
        binding.results.adapter = adapter

        // Other editor actions return false, so the field handles them itself.
        binding.search.setOnEditorActionListener { field, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            val text = field.text.toString()
            // Launched in the view's lifecycle scope, so a search still running is cancelled when
            // the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { SearchRankingQueryJob(rankingViewModel, text, null).invoke(this) }
            true
        }
        // A failed search is run again as it was: with its text when it had one, else its filter.
        binding.retry.setOnClickListener {
            SearchRankingFragmentAction(this, if (rankingViewModel.query != null) 0 else 1).invoke()
        }

        rankingViewModel.race.observe(viewLifecycleOwner) { race ->
            if (race != null) {
                adapter.previousRaceId = race.state
                adapter.notifyItemRangeChanged(0, adapter.currentList.size)
            }
        }
        rankingViewModel.results.observe(viewLifecycleOwner) { state ->
            adapter.submitList(state.participants)
            binding.loading.isVisible = state.loading
            // The retry button shows exactly while the state carries an error.
            binding.retry.isVisible = state.error != null
        }
    }

    companion object {
        /** The delegated properties of the screen (its binding and ViewModel). */
        @JvmField
        val delegatedProperties: Array<KProperty<*>> = arrayOf(SearchRankingFragment::binding, SearchRankingFragment::rankingViewModel)
    }
}
