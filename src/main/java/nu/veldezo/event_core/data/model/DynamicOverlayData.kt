package nu.veldezo.event_core.data.model

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.navigation.NavDirections

/**
 * The overlay an event puts over its selfies: titleRes names it, getOverlayView draws it for a
 * participant, and getNavDirections leads on from it.
 */
abstract class DynamicOverlayData(
    @StringRes val titleRes: Int,
) {
    abstract fun getOverlayView(context: Context, participant: Participant): View

    abstract fun getNavDirections(participant: Participant): NavDirections
}
