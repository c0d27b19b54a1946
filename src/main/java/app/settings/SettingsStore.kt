package app.settings

import com.bumptech.glide.c_2
import java.time.ZonedDateTime
import prefs.newsletterReminderLater

/**
 * The settings kept on the device next to the profile: when to offer the newsletter again. A
 * profile that carries a newsletter choice clears it (ProfileRepository.saveProfile).
 */
object SettingsStore {
    fun update(newsletterReminderLater: ZonedDateTime?) {
        c_2.defaultPreferences.newsletterReminderLater = newsletterReminderLater
    }
}
