/*
 * Maps each overlay JSON name, tracx or juichmoment, to the DynamicOverlayData value its constant
 * carries.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import app.event.display.JuichmomentOverlay
import app.event.display.ShareResultOverlay

enum class DynamicOverlayType(val data: DynamicOverlayData) {
    @Json(name = "tracx")
    TRACX(ShareResultOverlay),

    @Json(name = "juichmoment")
    JUICHMOMENT(JuichmomentOverlay)
}
