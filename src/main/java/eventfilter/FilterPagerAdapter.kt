package eventfilter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.event.display.EventFilter
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterKey

/**
 * The pages of the events filter sheet, one per filter key in [keys]; each shows [filter] and
 * hands its changes, as (key, value), to [onChange].
 */
@Suppress("DEPRECATION")
class FilterPagerAdapter(
    fragmentManager: FragmentManager,
    val keys: List<EventFilterKey>,
    private val onChange: (Pair<EventFilterKey, Any?>) -> Unit,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** The pages there are now, by position (restored pages too). */
    private val pages = mutableMapOf<Int, FilterPageFragment>()

    /** The chosen filter, which every page shows. */
    var filter: EventFilter? = null
        set(value) {
            field = value
            pages.values.forEach { it.show(value) }
        }

    override fun getCount(): Int = keys.size

    override fun getItem(position: Int) = FilterPageFragment.newInstance(keys[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as FilterPageFragment
        page.onChange = onChange
        page.show(filter)
        pages[position] = page
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(position)
        super.destroyItem(container, position, item)
    }
}
