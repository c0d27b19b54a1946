package paging

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import app.chat.model.ChatMessageContent
import app.chat.model.QueuedChatMessageContent
import com.bumptech.glide.Glide

/** The strip of small pictures under a viewer's pager: one per page, the shown one marked, a tap goes to its page. */
class ImagePagingSelector(private val activity: Activity, private val context: Context) {

    private var container: LinearLayout? = null

    /** Fills [container] with one picture per item of [items]; a tap calls [onSelect] with its page. */
    fun populate(container: LinearLayout, items: List<*>, onSelect: (Int) -> Unit, rows: Int) {
        this.container = container
        container.removeAllViews()
        val size = (48 * context.resources.displayMetrics.density).toInt()
        items.forEachIndexed { i, item ->
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setOnClickListener { onSelect(i) }
            val url = when (item) {
                is ChatMessageContent -> item.image?.url ?: item.message.imageUrl
                is QueuedChatMessageContent -> item.image?.url
                else -> null
            }
            if (url != null && !activity.isDestroyed) Glide.with(activity).load(url).into(view)
            container.addView(view, LinearLayout.LayoutParams(size, size * rows))
        }
    }

    /** Marks the picture of page [position]. */
    fun updateSelection(position: Int) {
        val container = container ?: return
        for (i in 0 until container.childCount) {
            container.getChildAt(i).apply {
                isSelected = i == position
                alpha = if (i == position) 1f else 0.5f
            }
        }
    }
}
