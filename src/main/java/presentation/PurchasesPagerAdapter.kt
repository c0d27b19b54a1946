/*
 * Pages the bought items held by the fragment's PurchasesViewModel. Each page shows the item's
 * picture above its title and its owner's name. The list is read from the view model on every
 * access, so the page count always follows the current proofPurchases value. Owners are found by
 * matching the item's userId with the ids in othersPurchases.
 */
package presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/** The purchases viewer's pages: each bought item of [fragment]'s view model, its picture over what it is and its owner. */
class PurchasesPagerAdapter(private val fragment: Fragment, private val context: Context) : PagerAdapter() {

    private val viewModel get() = ViewModelProvider(fragment)[PurchasesViewModel::class.java]

    /**
     * Before the items are loaded the value is null, which gives an empty list and no pages.
     */
    private val items get() = viewModel.proofPurchases.value.orEmpty()

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        // This is null when the users are not loaded yet or none has the item's userId; the page
        // then shows only the title.
        val owner = viewModel.othersPurchases.value?.firstOrNull { it.id == item.userId }?.name
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        if (item.imageUrl != null) Glide.with(fragment).load(item.imageUrl).into(image)
        // A height of 0 with weight 1 gives the picture whatever space the one or two text lines
        // leave.
        page.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        listOfNotNull(item.title, owner).forEach { text ->
            page.addView(TextView(context).apply { this.text = text; gravity = Gravity.CENTER })
        }
        container.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * This makes the pager rebuild every page on notifyDataSetChanged, so owner names loaded later
     * do appear.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
