package theme

import androidx.appcompat.app.AppCompatDelegate

/** Switches the app between its light and dark look. */
object ThemeSwitcher {
    /** Applies [setting], a night mode of AppCompatDelegate (e.g. MODE_NIGHT_YES), to the whole app. */
    @JvmStatic
    fun applySetting(setting: Int) {
        AppCompatDelegate.setDefaultNightMode(setting)
    }
}
