package views

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import events.tracx.jungfraumarathon.R

/**
 * The outline an app bar is clipped to, one shape per [kind]: 1 rounds its bottom corners by
 * spacing_general and keeps its top square (it runs under the status bar).
 */
class AppBarOutlineProvider(private val appBar: View, private val kind: Int) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (kind) {
            1 -> {
                val radius = appBar.resources.getDimension(R.dimen.spacing_general)
                // The rectangle starts one radius above the view, so only the lower corners show round.
                outline.setRoundRect(0, -radius.toInt(), view.width, view.height, radius)
            }
            else -> error("no app bar outline of kind $kind")
        }
    }
}
