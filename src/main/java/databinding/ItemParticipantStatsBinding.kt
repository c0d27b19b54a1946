package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The chat's show header row (item_show_header): the show's picture, name and subtext; [kind] is the layout it binds. */
class ItemParticipantStatsBinding(
    private val rootView: ConstraintLayout,
    val showBackground: ImageView,
    val container: ConstraintLayout,
    val showName: TextView,
    val showSubtext: TextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
