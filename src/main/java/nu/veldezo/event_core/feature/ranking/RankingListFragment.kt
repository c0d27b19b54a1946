/*
 * Wires the rankings screen, which has chips for the rankings of the selected race, a paged result
 * list, a retry snackbar and a toolbar menu, all fed by one RankingViewModel. On first creation it
 * takes the stored last race, or failing that the first race the repository emits. The ViewModel
 * then supplies rankings, and the rankings observer picks one when the current id is not among
 * them. Chip marks follow rankingId, and result rows are redrawn when the race changes.
 */
package nu.veldezo.event_core.feature.ranking

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences
import app.ranking.nav.ActionRankingListToSearchRankingFragment
import app.ranking.nav.RankingConcatAdapter
import app.ranking.nav.RankingListFragmentAction
import app.ranking.nav.RankingViewModel
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import databinding.RankingListBinding
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import filters.SelectableRanking
import kotlin.reflect.KProperty

/**
 * The rankings tab: the rankings of a race to choose from, and the chosen ranking's results, a
 * page at a time. The race is the one chosen last, else the event's first; the ranking the first
 * of the race. A result opens the participant.
 */
@AndroidEntryPoint
class RankingListFragment : Hilt_RankingListFragment() {

    val binding by viewBinding(RankingListBinding::bind)
    val viewModel: RankingViewModel by viewModels()

    val navController: NavController
        get() = findNavController()

    /**
     * The snackbar of the last failed load, kept so that the next results state can dismiss it.
     */
    private var retry: Snackbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rankings = RankingSelectionAdapter { ranking ->
            AppPreferences.updateRankingSelection(ranking.id)
            viewModel.selectRanking(ranking)
        }
        binding.filtersRecycler.adapter = rankings
        val results = RankingConcatAdapter { participant ->
            navController.navigate(
                R.id.global_direction_participant_detail,
                bundleOf("participantId" to participant.id, "raceId" to participant.raceId),
            )
        }
        binding.rankingsRecycler.adapter = results
        binding.rankingsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layout = recyclerView.layoutManager as LinearLayoutManager
                // Asks for more rows once the last row is on screen. With 20 rows, a last visible
                // position of 19 meets 20 - 1 and asks for the next page, and it asks again on
                // every scroll event while that holds.
                if (layout.findLastVisibleItemPosition() >= results.itemCount - 1) viewModel.loadNextPage()
            }
        })

        // -1 means no race has been chosen, so a ViewModel that already has a race, for example
        // after the view was recreated, keeps it.
        if (viewModel.raceId.value == -1L) {
            val lastRace = AppPreferences.defaultPreferences.getLong("last_viewed_ranking_race", -1L)
            if (lastRace != -1L) {
                viewModel.selectRace(lastRace)
            } else {
                // This observer stays registered. The inner check lets only an emission that
                // arrives while raceId is still -1 choose a race.
                viewModel.raceRepository.observeRaces().observe(viewLifecycleOwner) { races ->
                    if (viewModel.raceId.value == -1L) races.firstOrNull()?.let { viewModel.selectRace(it.id) }
                }
            }
        }

        viewModel.rankings.observe(viewLifecycleOwner) { list ->
            val shown = viewModel.rankingId.value
            // Keeps the shown ranking if the new list has it, and otherwise selects the first.
            // With shown 5 and the list [3, 4], ranking 3 is selected; an empty list selects
            // nothing.
            if (list.none { it.id == shown }) list.firstOrNull()?.let { viewModel.selectRanking(it) }
            rankings.submitList(list.map { SelectableRanking(it, it.id == viewModel.rankingId.value) })
        }
        // Only the marks change: each current item is copied with isSelected recomputed, and the
        // rankings are not reloaded.
        viewModel.rankingId.observe(viewLifecycleOwner) { shown ->
            rankings.submitList(rankings.currentList.map { it.copy(isSelected = it.ranking.id == shown) })
        }
        viewModel.raceLive.observe(viewLifecycleOwner) { race ->
            results.previousRaceId = race?.state
            results.notifyItemRangeChanged(0, results.itemCount)
        }
        viewModel.results.observe(viewLifecycleOwner) { state ->
            results.submitList(state.participants)
            retry?.dismiss()
            if (state.error != null) {
                // Indefinite, so the snackbar stays until the next results state dismisses it or
                // its action runs. When the error has no message resource, the generic network
                // text is used.
                retry = Snackbar.make(binding.root, state.error.messageRes ?: R.string.network_error_generic, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ranking_retry) {
                        // The search runs again when there was one, else the filtered load.
                        RankingListFragmentAction(this, if (viewModel.searchQuery != null) 0 else 1).invoke()
                    }
                    .also { it.show() }
            }
        }

        // The provider is bound to the view's lifecycle at RESUMED, so the menu items exist only
        // while the view is resumed and are removed with it.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_ranking_list, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                R.id.ranking_menu_search -> {
                    // A null race or ranking id is passed on as -1.
                    navController.navigate(
                        ActionRankingListToSearchRankingFragment(viewModel.raceId.value ?: -1L, viewModel.rankingId.value ?: -1L)
                    )
                    true
                }
                R.id.ranking_menu_settings -> {
                    RankingListFragmentAction(this@RankingListFragment, 2).invoke()
                    true
                }
                else -> false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    companion object {
        /** The delegated properties of the screen (its binding and ViewModel). */
        @JvmField
        val delegatedProperties: Array<KProperty<*>> = arrayOf(RankingListFragment::binding, RankingListFragment::viewModel)
    }
}
