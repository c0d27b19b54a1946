/*
 * Carries one participant's marker drawable, initials, position and speed for placing it.
 */
package app.event.display

import android.graphics.drawable.Drawable

data class ParticipantPosition(
    val participantId: Long,
    val avatarMarker: Drawable?,
    val initials: String,
    val position: Double,
    val speed: Double
)
