package items

import androidx.annotation.ColorInt
import nu.veldezo.event_core.data.model.Participant

/**
 * A row of a compare ranking: the participant and the colour it is drawn in.
 */
data class RowItem(
    val entry: Participant,
    @ColorInt val color: Int,
)
