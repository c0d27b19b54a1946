/*
 * Feeds the two share-result cards to a ViewPager2, which asks for the count and then creates each
 * page's fragment by position.
 */
package shareresult

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import nu.veldezo.event_core.feature.share_result.ScreenSlideShareResultEventFragment
import nu.veldezo.event_core.feature.share_result.ScreenSlideShareResultSelfieFragment

/**
 * The share-result cards, one page each: the event card, then the selfie over the map.
 */
class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = PAGES

    /**
     * Position 0 gets the event card; any other position, here only 1, gets the selfie card.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ScreenSlideShareResultEventFragment()
        else -> ScreenSlideShareResultSelfieFragment()
    }

    companion object {
        /**
         * Must match the positions createFragment handles.
         */
        const val PAGES = 2
    }
}
