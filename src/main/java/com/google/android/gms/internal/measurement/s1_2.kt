package com.google.android.gms.internal.measurement

import app.event.display.RaceHighlight
import com.google.android.gms.maps.model.LatLng
import nu.veldezo.event_core.data.model.TimingLoop

/** The app's map helpers. */
object s1_2 {
    /**
     * A timing loop as a highlight of its race's course: its name, its place (none when it is placed
     * at 0,0) and its distance from the start (0 when unknown).
     */
    @JvmStatic
    fun U(loop: TimingLoop): RaceHighlight {
        val coordinate = if (loop.latitude == 0.0 && loop.longitude == 0.0) null else LatLng(loop.latitude, loop.longitude)
        return RaceHighlight(loop.name, "", coordinate, loop.distance ?: 0.0)
    }
}
