/*
 * Handles a dialog button press. With kind 0 it writes the epoch milliseconds of now plus 120
 * minutes to the default preferences under "disabled_gps_popup_time"; every other kind does
 * nothing.
 */
package app.tracking

import android.content.DialogInterface
import androidx.core.content.edit
import app.util.common.AppUtils.toEpochMillis
import utils.ViewUtils.put as putEntry
import java.time.ZonedDateTime
import app.preferences.AppPreferences as Preferences

class GpsPopupClickListener(
    val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * Neither the dialog nor the button index is read, so only kind decides the action.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                // Hide the GPS popup for the next two hours
                val time = ZonedDateTime.now().plusMinutes(120L)
                Preferences.defaultPreferences.edit {
                    putEntry(this, "disabled_gps_popup_time" to toEpochMillis(time))
                }
            }
            else -> { }
        }
    }
}
