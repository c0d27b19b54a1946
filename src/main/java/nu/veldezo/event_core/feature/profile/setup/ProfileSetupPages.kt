package nu.veldezo.event_core.feature.profile.setup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of the profile setup's pager, in the setup's order: role, privacy, live tracking,
 * notifications, location, picture, start number (MethodReferenceAdapter's page kind 22). Each
 * step gets extra_is_last_page in its arguments (true only for the last).
 */
class ProfileSetupPages(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val steps: List<() -> Fragment> = listOf(
        ::ProfileSetupRoleFragment,
        ::ProfileSetupPrivacyFragment,
        ::ProfileSetupLiveTrackingFragment,
        ::ProfileSetupNotificationsFragment,
        ::ProfileSetupGpsFragment,
        ::ProfileSetupImageFragment,
        ::ProfileSetupStartNumberFragment,
    )

    override fun getItemCount(): Int = steps.size

    override fun createFragment(position: Int): Fragment =
        steps[position]().apply {
            arguments = bundleOf(EXTRA_IS_LAST_PAGE to (position == steps.lastIndex))
        }

    companion object {
        const val EXTRA_IS_LAST_PAGE = "extra_is_last_page"
    }
}
