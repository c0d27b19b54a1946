package nu.veldezo.event_core.data.model

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import events.tracx.jungfraumarathon.R

/**
 * The app's light or dark look: nameRes labels it in the settings, setting is the night mode
 * handed to AppCompatDelegate. The settings screen lists the constants by position, light first.
 */
enum class AppAppearance(@StringRes val nameRes: Int, val setting: Int) {
    LIGHT(R.string.settings_appearance_light, AppCompatDelegate.MODE_NIGHT_NO),
    DARK(R.string.settings_appearance_dark, AppCompatDelegate.MODE_NIGHT_YES)
}
