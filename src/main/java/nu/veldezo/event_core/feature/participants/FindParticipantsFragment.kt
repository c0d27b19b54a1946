/*
 * Shows a horizontal strip of races above a paged, vertical list of participants for the selected
 * race. Both lists are driven by FindParticipantsViewModel, and the search overlay, shared search
 * query and error messages come from the activity-scoped ProfileSetupRouter. Tapping a race calls
 * changeRace, and the view model's races, race, participants and participantsPages LiveData then
 * push results back into the two adapters and the list heading. Tapping a participant opens the
 * detail screen with a shared-element transition keyed by the participant id. The add button, the
 * FAB at the end of the strip and scrolling deep into the list all lead into search.
 */
package nu.veldezo.event_core.feature.participants

import app.databinding.FragmentFindParticipantsBinding
import Wc.LazyOwner
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import c5.createLazyOwner
import extensions.observeEvent
import extensions.viewBinding
import com.google.android.gms.measurement.internal.C1_2
import events.tracx.jungfraumarathon.R
import onboarding.ProfileSetupRouter
import app.analytics.EventProperties
import app.session.Clock.primaryColorStateList
import app.participants.FindParticipantsViewModel
import app.participants.GlobalParticipantAdapter
import app.participants.HorizontalRaceAdapter
import nu.veldezo.event_core.data.model.Participant
import dagger.hilt.android.AndroidEntryPoint

/**
 * Main participants screen
 */
@AndroidEntryPoint
class FindParticipantsFragment : Hilt_FindParticipantsFragment() {

    /**
     * The adapters are fragment fields that outlive any single view, so the cleanup block detaches
     * them from both RecyclerViews instead of leaving them attached to an old view hierarchy.
     */
    val binding: FragmentFindParticipantsBinding by viewBinding(FragmentFindParticipantsBinding::bind) {
        it.recycler.adapter = null
        it.search.adapter = null
    }
    val viewModel: FindParticipantsViewModel by viewModels()
    private val sharedViewModel: ProfileSetupRouter by activityViewModels()

    private val lazyOwner: LazyOwner = createLazyOwner()

    /**
     * Changing the race replaces the list contents, so the participant list is scrolled back to
     * its first item rather than keeping the old race's scroll offset.
     */
    private val participantsAdapter = HorizontalRaceAdapter { race, _ ->
        // Change the current race
        viewModel.changeRace(race)

        // Scroll to top
        binding.search.scrollToPosition(0)
    }

    /**
     * The detail destination receives the id plus a one-element array holding the tapped
     * participant. The tapped view is paired with the id as a string to give the shared-element
     * transition its name.
     */
    private val listAdapter = GlobalParticipantAdapter(
        this,
        clickListener = { participant, view ->
            findNavController().navigate(
                FindParticipantsFragmentDirections.actionParticipantDetail(
                    participant.id, arrayOf(participant)
                ),
                FragmentNavigatorExtras(
                    view to participant.id.toString()
                )
            )
        },
        onPageEndReached = { viewModel.onPageEndReached() },
        onTrackingClicked = { participant ->
            viewModel.toggleTracking(participant)
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Log analytics event
        viewModel.analyticsRepository.analytics.logEvent(
            C1_2("find_participants_view", EventProperties())
        )

        with(binding) {
            // Propagate window insets to the list
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
                // Top inset
                val statusBarHeight = windowInsets.systemWindowInsetTop

                // Bottom inset
                val bottomInset = windowInsets.systemWindowInsetBottom

                // Only the participant list is padded, by the top and bottom system insets. The
                // insets are returned unconsumed so other children can still apply them.
                list.updatePadding(top = statusBarHeight, bottom = bottomInset)

                windowInsets
            }

            addButton.setOnClickListener {
                findNavController().navigate(
                    ProfileSetupNavGraphDirections.global_actionSearch(
                        nameDisplayType = Participant.ParticipantNameDisplayType.SURNAME_FIRST.value,
                        isGlobal = true
                    )
                )
            }

            // Don't animate the parent hierarchy on layout changes
            list.layoutTransition.setAnimateParentHierarchy(false)

            // Setup FAB
            fab.imageTintList = primaryColorStateList()
            // The FAB steps through the race strip one race at a time. Once the last race is
            // visible, it opens the global search instead.
            fab.setOnClickListener {
                // Example: with 4 races, if index 1 is the last visible item, the strip scrolls to
                // index 2; if index 3 is visible, search opens. An empty strip gives NO_POSITION
                // (-1), which equals 0 - 1, so search opens.
                val selectedRace = (recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Check if we scrolled to the end, if so open the search screen
                if ((participantsAdapter.itemCount - 1) == selectedRace) {
                    findNavController().navigate(ProfileSetupNavGraphDirections.global_actionSearch(
                        nameDisplayType = Participant.ParticipantNameDisplayType.SURNAME_FIRST.value,
                        isGlobal = true
                    ))
                } else {
                    recycler.smoothScrollToPosition(selectedRace + 1)
                }
            }

            // Setup Filter
            filterIcon.imageTintList = primaryColorStateList()

            // Setup back button
            backButton.setOnClickListener {
                findNavController().popBackStack()
            }

            // Setup Refresh Layout
            refresh.setOnRefreshListener {
                viewModel.refresh()
            }

            recycler.adapter = participantsAdapter
            // The race strip is fed only by the view model's races list; the fragment never builds
            // it itself.
            viewModel.races.observe(viewLifecycleOwner) { participantsAdapter.submitList(it) }

            // Setup List
            search.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY !in 0..refresh.height) {
                    // This block runs only once the list has scrolled beyond the refresh layout's
                    // height (for example, height 200 and scrollY 250). It runs on every scroll
                    // event past that point, and nothing happens while no race is selected.
                    val race = viewModel.race.value
                    if (race != null) {
                        // Show the search overlay
                        sharedViewModel.showSearch(race, false)
                    }
                }
            }
            search.adapter = listAdapter

            // Both participants and participantsPages overwrite the adapter's data, so whichever
            // emits last decides what is shown.
            viewModel.participants.observe(viewLifecycleOwner) {
                listAdapter.data = it
            }

            // Participant List
            viewModel.participantsPages.observe(viewLifecycleOwner) {
                // The paged result also drives the heading: it is hidden when totalItemCount is 0,
                // and otherwise shows the count.
                listAdapter.data = it.data

                // Update the list heading
                listTitleTextView.isInvisible = it.totalItemCount == 0
                // totalItemCount is passed twice, once to pick the plural form and once as the
                // number formatted into it.
                listTitleTextView.text = resources.getQuantityString(R.plurals.participants_title, it.totalItemCount, it.totalItemCount)
            }

            // Start observing selected race so we can update the UI accordingly
            viewModel.race.observe(viewLifecycleOwner) {
                // The selected race is forwarded to the adapter. The heading text is then replaced
                // with followed or following wording based on the favorite flag. This overwrites
                // the count text set by the pages observer whenever the race emits later.
                listAdapter.setSelectedRace(it)

                listTitleTextView.text = if (it.favorite) {
                    resources.getString(R.string.followed_profiles)
                } else {
                    resources.getString(R.string.following_profiles)
                }
            }

            // Derive search query properties from the race selection
            sharedViewModel.currentSearch.observe(viewLifecycleOwner) { query ->
                listAdapter.isAddVisible = query.race.id == 0L && !query.race.favorite
                // The add entry shows only for the race with id 0 that is not a favorite. Every
                // new query also scrolls the race strip to its last item.
                recycler.scrollToPosition(participantsAdapter.itemCount - 1)
            }

            // Show error dialogs
            sharedViewModel.errorMessage.observeEvent(viewLifecycleOwner) { message ->
                AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
