package nu.veldezo.event_core.data.model

import androidx.annotation.DrawableRes
import events.tracx.jungfraumarathon.R

/**
 * An icon the API names for a button, shortcut or link; imageRes is the drawable shown. Moshi
 * reads a name the app does not know as null (see AppProvider).
 */
enum class Icon(@DrawableRes val imageRes: Int) {
    START(R.drawable.ic_icon_start),
    GENERAL_SOCIAL(R.drawable.ic_icon_general_social)
}
