package app.passing2

import android.widget.FrameLayout
import app.viewbinding.BaseViewHolder

/**
 * The race replay's row to add a participant to the choice.
 */
class AddParticipantViewHolder(layout: FrameLayout) : BaseViewHolder(layout)
