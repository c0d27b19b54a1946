package app.model

import android.graphics.drawable.Drawable

/**
 * A participant's marker on a map: its icon, the label under it, the direction it moves in
 * (degrees from north) and its drawing order.
 */
data class ParticipantMarker(
    val participantId: Long,
    val icon: Drawable,
    val label: String,
    val bearing: Float,
    val zIndex: Double,
)
