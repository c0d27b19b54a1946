package prefs

import android.content.SharedPreferences
import java.time.ZonedDateTime

/** When the newsletter sign-up is offered again; null when it is not put off. */
var SharedPreferences.newsletterReminderLater: ZonedDateTime?
    get() = getString("newsletter_reminder_later", null)?.let(ZonedDateTime::parse)
    set(value) = edit().putString("newsletter_reminder_later", value?.toString()).apply()

/** Whether the user signed up for the newsletter on this device. */
var SharedPreferences.newsletterIsSignedUp: Boolean
    get() = getBoolean("newsletter_is_signed_up", false)
    set(value) = edit().putBoolean("newsletter_is_signed_up", value).apply()
