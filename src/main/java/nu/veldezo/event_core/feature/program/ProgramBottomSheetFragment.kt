package nu.veldezo.event_core.feature.program

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import databinding.ProgramSheetBinding
import extensions.viewBinding
import raceselection.RaceSelectionViewModel

/**
 * The event's programme: its races with their start, as the server lists them (the stored ones
 * show until the fetch has ended).
 */
@AndroidEntryPoint
class ProgramBottomSheetFragment : Hilt_ProgramBottomSheetFragment() {

    // The adapter is detached with the view (ParticipantRoleMapper kind 17 does the same).
    private val binding by viewBinding(ProgramSheetBinding::bind) {
        it.programRecycler.adapter = null
    }
    val viewModel: RaceSelectionViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ProgramAdapter()
        binding.programRecycler.adapter = adapter
        viewModel.races.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }
}
