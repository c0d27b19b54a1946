/*
 * Gives a ViewPager one full-screen ImageView page per item, filled by Glide from the item's
 * picture address. Pages are made on demand in instantiateItem and taken out in destroyItem, and
 * each view is also its own page key, which is what isViewFromObject checks.
 */
package presentation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import app.chat.model.QueuedChatMessageContent
import com.bumptech.glide.Glide

/** The image viewer's pages: the picture of each of [items], whole on the screen. */
class ImageViewerPagerAdapter(
    private val fragment: Fragment,
    private val items: List<MessageContent>,
    private val context: Context,
) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        // A sent message uses its image's url, or else the message's imageUrl; queued content has
        // only its image's url; any other kind gets an empty page, since Glide is not called.
        val url = when (val item = items[position]) {
            is ChatMessageContent -> item.image?.url ?: item.message.imageUrl
            is QueuedChatMessageContent -> item.image?.url
            else -> null
        }
        if (url != null) Glide.with(fragment).load(url).into(view)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Every page is reported as gone, so after notifyDataSetChanged the pager rebuilds all its
     * pages instead of keeping stale ones.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
