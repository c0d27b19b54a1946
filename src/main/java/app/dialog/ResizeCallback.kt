/*
 * Callback that receives a view's measured size and reloads the share content for `items` at that
 * size.
 */
package app.dialog

import android.view.View
import app.map.GoogleMapInstance

class ResizeCallback(
    private val view: GoogleMapInstance,
    private val items: List<*>,
    private val width: Int,
    private val height: Int
) : (View, Int, Int) -> Unit {
    override fun invoke(v: View, w: Int, h: Int) {
        // Uses the measured size only when both sides are positive; otherwise it falls back to the
        // width and height given at construction.
        if (w > 0 && h > 0) {
            ParticipantShareLoader.load(view, items, w, h)
        } else {
            ParticipantShareLoader.load(view, items, width, height)
        }
    }
}
