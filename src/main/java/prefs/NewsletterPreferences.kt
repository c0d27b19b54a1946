package prefs

import android.content.SharedPreferences
import java.time.ZonedDateTime

/** When the newsletter sign-up is offered again; null when it is not put off. */
var SharedPreferences.newsletterReminderLater: ZonedDateTime?
    get() = getString("newsletter_reminder_later", null)?.let(ZonedDateTime::parse)
    set(value) = edit().putString("newsletter_reminder_later", value?.toString()).apply()
