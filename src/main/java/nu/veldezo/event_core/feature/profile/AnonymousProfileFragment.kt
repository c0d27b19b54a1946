/*
 * Shows the profile tab to a user without an account: a swipeable tour with a page indicator, and
 * buttons that pass the register, login and settings actions to profileTab.
 */
package nu.veldezo.event_core.feature.profile

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.databinding.FragmentProfileAnonymousBinding
import app.session.Clock
import app.tour.TourPagerAdapter
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import nu.veldezo.event_core.feature.profile.tour.TourItem

/** The profile tab without an account: the app's tour and the invitation to sign up or sign in. */
@AndroidEntryPoint
class AnonymousProfileFragment : Hilt_AnonymousProfileFragment() {

    val binding by viewBinding(FragmentProfileAnonymousBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One page per TourItem entry. A new adapter is built each time the view is created.
        val tour = TourPagerAdapter().apply { items.addAll(TourItem.entries) }
        binding.pager.adapter = tour
        // The dot count is taken from the adapter so it matches the number of pages.
        binding.pagerIndicator.count = tour.itemCount
        binding.pagerIndicator.setSelectedColor(Clock.primaryColor())
        binding.pagerIndicator.setUnselectedColor(requireContext().getColor(R.color.color_on_background_40))
        // Moves the highlighted dot whenever a page is settled by swiping.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.pagerIndicator.setSelection(position)
            }
        })

        binding.createAccountButton.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_REGISTER) }
        binding.login.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_LOGIN) }
        binding.settings.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_SETTINGS) }
    }
}
