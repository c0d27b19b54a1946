package pager

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import ticket.TicketPagerItem

/**
 * The pages of a ticket pager: each ticket's owner, what it is for and its code, in [textColor]; [fullScreen]
 * pages fill the screen (the ticket viewer). A tapped page is told to [onTicketClick] by its position.
 */
class TicketPagerAdapter(private val textColor: Int, private val fullScreen: Boolean) : PagerAdapter() {

    var items: List<TicketPagerItem> = emptyList()

    var onTicketClick: ((Int) -> Unit)? = null

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val page = LinearLayout(container.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = if (fullScreen) Gravity.CENTER else Gravity.START
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onTicketClick?.invoke(position) }
        }
        listOf(item.ownerLabel, item.ticket.info().title, item.subtitle, item.ticket.info().code).filterNot { it.isNullOrEmpty() }
            .forEach { text -> page.addView(TextView(container.context).apply { this.text = text; setTextColor(textColor) }) }
        container.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
