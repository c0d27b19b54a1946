/*
 * Hosts the profile setup steps in a pager that only code can move. setupViewModel.currentPage
 * sets the shown item, and each selection feeds back through pageChangeCallback to the indicator,
 * setLastPage and the info button. RoleSelectionState is scoped to the profile_setup_graph nav
 * graph, so step fragments that request it from that graph share one instance. The activity-scoped
 * ProfileSetupRouter supplies the profile. Back presses are held for the fragment's life, so
 * finishedEvent's navigateUp is how the setup closes.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import javax.inject.Inject
import nu.veldezo.event_core.databinding.FragmentProfileSetupBinding
import onboarding.ProfileSetupRouter
import setup.ProfileSetupPreferences
import app.profile.setup.RoleSelectionState
import app.session.Clock
import util.lazyRouter
import extensions.observeNotNull as observeNonNull
import extensions.viewBinding

/**
 * User onboarding flow to set up a profile.
 * Shows the setup steps as pages in a [ViewPager2].
 */
@AndroidEntryPoint
class ProfileSetupFragment : Hilt_ProfileSetupFragment() {

    @Inject
    lateinit var preferences: ProfileSetupPreferences

    private val binding by viewBinding(FragmentProfileSetupBinding::bind) {
        // Unregisters pageChangeCallback from the ViewPager2 through the binding passed to this
        // lambda, undoing the registration made in onViewCreated.
        it.page.unregisterOnPageChangeCallback(pageChangeCallback)
    }
    private val setupViewModel: RoleSelectionState by hiltNavGraphViewModels(R.id.profile_setup_graph)
    private val profileViewModel: ProfileSetupRouter by activityViewModels()
    private val router by lazyRouter()
    /**
     * Keeps the page indicator in step with the page shown, and shows the start-number info
     * button only on the start-number step (the last page).
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.pager.setSelection(position)
                // Throws if the pager has no adapter, so onViewCreated sets the adapter before
                // registering this callback. With four pages, for example, only position 3 counts
                // as the last page.
                val isLastPage = position == binding.page.adapter!!.itemCount - 1
                setupViewModel.setLastPage(isLastPage)
                binding.startNumberInfo.isVisible = isLastPage
            }
        }

    /**
     * The back callback and the pin result listener are added here, not in onViewCreated, so each
     * is registered once per fragment instance and not again when the view is rebuilt. The pin
     * listener ignores both key and bundle and clears the pin state on any result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back navigation is swallowed while the setup is shown
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is enabled from the start and bound to this fragment's lifecycle, so
            // normal back handling returns once the fragment is destroyed.
            override fun handleOnBackPressed() {
            }
        })

        // Handle pin result
        setFragmentResultListener("request_pincode_set") { _, _ ->
            setupViewModel.clearPinSet()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the top and bottom by the system bar insets and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            root.updatePadding(top = bars.top, bottom = bars.bottom)
            insets
        }

        // With swiping off, the shown page changes only through the currentPage observer below.
        binding.page.isUserInputEnabled = false
        // Keeps up to three pages on each side of the current one alive, so step pages are not
        // torn down while off screen.
        binding.page.offscreenPageLimit = 3
        // The indicator's count is read from the adapter once, when the adapter is set.
        binding.page.adapter = ProfileSetupPages(this).also { binding.pager.count = it.itemCount }
        // Registered after the adapter is set, which the adapter!! in onPageSelected needs.
        binding.page.registerOnPageChangeCallback(pageChangeCallback)

        binding.pager.setSelectedColor(Clock.primaryColor())
        binding.pager.setUnselectedColor(requireContext().getColor(R.color.color_on_background_40))

        binding.pageRole.setOnClickListener {
            setupViewModel.setRole()
        }

        binding.pageSupporter.setOnClickListener {
            setupViewModel.setSupporterRole()
        }

        binding.startNumberInfo.setOnClickListener {
            findNavController().navigate(R.id.startNumberInfoBottomSheetFragment)
        }

        // Every non-null profile the activity-scoped model emits is passed on, so setupViewModel
        // also tracks later changes.
        profileViewModel.profile.observeNonNull(viewLifecycleOwner) { profile ->
            setupViewModel.setProfile(profile)
        }

        // Moving to a new item fires onPageSelected, which reports setLastPage back to this same
        // model.
        setupViewModel.currentPage.observe(viewLifecycleOwner) { page ->
            binding.page.currentItem = page
        }

        setupViewModel.errorEvent.observe(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
        // Back presses are consumed, so this navigateUp is how the fragment leaves the setup.
        setupViewModel.finishedEvent.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }
    }
}
