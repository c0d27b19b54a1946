/*
 * Lets the user type a name and runs each search through both the activity-scoped
 * ProfileSetupRouter and this screen's SearchViewModel, showing the paged results in one
 * GlobalParticipantAdapter. A search can start from the search button or the keyboard's search
 * action; both trim the text and ignore blank input the same way. Results arrive through
 * participants and participantsPages, and either one replaces the adapter's data. The next page is
 * requested either when the list can no longer scroll down or through the adapter's own page-end
 * callback. Pull-to-refresh reloads the results and is stopped when a page arrives.
 */
package nu.veldezo.event_core.feature.participants

import app.databinding.FragmentSearchParticipantsBinding
import Wc.LazyOwner
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import c5.createLazyOwner
import dagger.hilt.android.AndroidEntryPoint
import extensions.observeEvent
import extensions.viewBinding
import com.bumptech.glide.c_2
import onboarding.ProfileSetupRouter
import app.session.Clock.primaryColorStateList
import app.participants.GlobalParticipantAdapter
import app.participants.SearchViewModel

/**
 * Search for new participants
 */
@AndroidEntryPoint
class SearchParticipantsFragment : Hilt_SearchParticipantsFragment() {

    /**
     * The cleanup block clears the list's adapter because loadingAdapter is a fragment field that
     * survives view recreation.
     */
    val binding: FragmentSearchParticipantsBinding by viewBinding(FragmentSearchParticipantsBinding::bind) {
        it.list.adapter = null
    }
    val viewModel: SearchViewModel by viewModels()
    private val sharedViewModel: ProfileSetupRouter by activityViewModels()

    private val lazyOwner: LazyOwner = createLazyOwner()

    /**
     * Tapping a result opens participant detail, passing the id as both the argument and the
     * transition name so the profile image can animate into the detail screen.
     */
    private val loadingAdapter = GlobalParticipantAdapter(
        this,
        clickListener = { participant, profileImageView ->
            findNavController().navigate(
                SearchParticipantsFragmentDirections.globalDirectionParticipantDetail(
                    participantId = participant.id,
                    participants = arrayOf(participant),
                    transitionName = participant.id.toString()
                ),
                FragmentNavigatorExtras(profileImageView to participant.id.toString()),
            )
        },
        onPageEndReached = { viewModel.onPageEndReached() },
        onTrackingClicked = { participant ->
            viewModel.toggleTracking(participant)
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        GlobalParticipantAdapter(
            this,
            clickListener = { participant, profileImageView ->
                findNavController().navigate(
                    SearchParticipantsFragmentDirections.globalDirectionParticipantDetail(
                        participantId = participant.id,
                        participants = arrayOf(participant),
                        transitionName = participant.id.toString()
                    ),
                    FragmentNavigatorExtras(profileImageView to participant.id.toString()),
                )
            },
            onPageEndReached = { viewModel.onPageEndReached() },
            onTrackingClicked = { participant ->
                viewModel.toggleTracking(participant)
            }
        )

        with(binding) {
            // Propagate insets
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
                // Top inset
                val topInset = windowInsets.systemWindowInsetTop

                // Bottom inset
                val bottomInset = windowInsets.systemWindowInsetBottom

                // Unlike the pin screen, only the result list is padded by the system insets, and
                // the insets are passed on unconsumed.
                list.updatePadding(top = topInset, bottom = bottomInset)

                windowInsets
            }

            back.setOnClickListener {
                findNavController().popBackStack()
            }

            clear.imageTintList = primaryColorStateList()
            searchButton.setOnClickListener {
                // The text is trimmed, and blank input returns without searching. Example: "  anna
                // " searches for "anna", while "   " does nothing.
                val query = searchField.text
                    .trim()
                    .takeIf { it.isNotEmpty() }
                    ?.toString() ?: return@setOnClickListener
                // The shared router is told first, flagged as coming from search, and then this
                // screen's view model fetches its own results for the same query.
                sharedViewModel.search(query, fromSearch = true)
                viewModel.searchParticipants(query)
            }

            // The search button is enabled only while the trimmed text is non-blank; a null query
            // counts as blank.
            c_2.r(searchField) { query, _, _, _ ->
                searchButton.isEnabled = query?.trim()?.isNotEmpty() == true
            }

            refresh.setOnRefreshListener {
                viewModel.refresh()
            }

            // Setup Pagination
            list.setOnScrollChangeListener { scrolledView, _, _, _, _ ->
                if (!scrolledView.canScrollVertically(1)) {
                    // canScrollVertically(1) is false only at the bottom edge, so every scroll
                    // event there requests another page. The adapter's onPageEndReached callback
                    // is a second route to the same call.
                    viewModel.onPageEndReached()
                }
            }
            list.adapter = loadingAdapter

            // Search when enter is pressed
            searchField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = searchField.text
                        .trim()
                        .takeIf { it.isNotEmpty() }
                        ?.toString() ?: return@setOnEditorActionListener false
                    sharedViewModel.search(query, fromSearch = true)
                    viewModel.searchParticipants(query)
                    // Returning true consumes the search action. Blank text or any other action
                    // returns false, so the keyboard's default handling still runs.
                    return@setOnEditorActionListener true
                }
                false
            }

            viewModel.participants.observe(viewLifecycleOwner) {
                loadingAdapter.data = it
            }

            // Fetch paged results
            viewModel.participantsPages.observe(viewLifecycleOwner) {
                loadingAdapter.data = it.data

                // The refresh spinner is stopped only when a paged result arrives; plain
                // participants updates leave it running.
                refresh.isRefreshing = false
            }

            sharedViewModel.errorMessage.observeEvent(viewLifecycleOwner) { message ->
                AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
