/*
 * Lists the event's races side by side with the current one marked, and hands a tapped race's id
 * back through the fragment result API before closing. It observes both the race list and the
 * selected id, and a change to either rebuilds the whole list from their current values.
 */
package nu.veldezo.event_core.feature.race_list

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.event.display.RaceWrapper
import app.participants.HorizontalRaceAdapter
import dagger.hilt.android.AndroidEntryPoint
import databinding.RaceListBinding
import extensions.viewBinding
import racelist.RaceListViewModel

/**
 * The event's races; the one tapped goes back to the screen that opened the sheet as
 * "key_selected_race" under the request "request_selected_race", and the sheet closes.
 */
@AndroidEntryPoint
class RaceListBottomSheetFragment : Hilt_RaceListBottomSheetFragment() {

    val binding by viewBinding(RaceListBinding::bind) { it.racesRecycler.adapter = null }

    val viewModel: RaceListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The race object is looked up in the loaded list. If the list is null or lacks the id,
        // selectRace is skipped, but the result is still sent and the sheet still closes.
        val adapter = HorizontalRaceAdapter { raceId, _ ->
            viewModel.races.value?.firstOrNull { it.id == raceId }?.let(viewModel::selectRace)
            setFragmentResult("request_selected_race", bundleOf("key_selected_race" to raceId))
            dismiss()
        }
        binding.racesRecycler.adapter = adapter

        viewModel.races.observe(viewLifecycleOwner) { submit(adapter) }
        viewModel.selectedRaceId.observe(viewLifecycleOwner) { submit(adapter) }
    }

    private fun submit(adapter: HorizontalRaceAdapter) {
        val selected = viewModel.selectedRaceId.value
        // Example: races 7 and 9 with 9 selected give the wrappers (7, false) and (9, true). A
        // null selected id marks none, and null races give an empty list.
        adapter.submitList(viewModel.races.value.orEmpty().map { RaceWrapper(it, it.id == selected) })
    }
}
