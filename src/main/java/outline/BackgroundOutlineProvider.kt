package outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import events.tracx.jungfraumarathon.R

/**
 * The outline a view's background is clipped to, one shape per [kind]: 1 rounds all four corners
 * of [target] by spacing_general (a dialog's card).
 */
class BackgroundOutlineProvider(private val kind: Int, private val target: View) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (kind) {
            1 -> {
                val radius = target.resources.getDimension(R.dimen.spacing_general)
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
            else -> error("no background outline of kind $kind")
        }
    }
}
