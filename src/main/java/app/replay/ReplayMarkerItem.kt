package app.replay

import com.google.android.gms.maps.model.LatLng

/**
 * A participant's marker on the race replay map as last placed: where, above which markers
 * (zIndex), whether shown, in which colour and with which label.
 */
data class ReplayMarkerItem(
    val participantId: Long,
    val position: LatLng,
    val zIndex: Int,
    val visible: Boolean,
    val color: Int,
    val label: String,
)
