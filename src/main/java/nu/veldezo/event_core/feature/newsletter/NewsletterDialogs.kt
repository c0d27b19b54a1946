package nu.veldezo.event_core.feature.newsletter

import androidx.appcompat.app.AlertDialog
import events.tracx.jungfraumarathon.R
import newsletter.EmailPreferences
import nu.veldezo.event_core.feature.main.MainActivity

/**
 * The dialogs of the event's activity about the newsletter; shown by the activity, so they stay
 * when the sheet that asked for them closes.
 */
class NewsletterDialogs(private val activity: MainActivity) {

    /** Tells the outcome of a sign-up: subscribed (with the address), or that it did not work. */
    fun newsletterDialog(preferences: EmailPreferences) {
        val message = if (preferences.subscribed) {
            listOfNotNull(activity.getString(R.string.you_are_now_subscribed_to_the_newsletter), preferences.email)
                .joinToString("\n")
        } else {
            activity.getString(R.string.newsletter_sign_up_failed)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.newsletter_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** The activity's newsletter dialogs. */
val MainActivity.dialogs: NewsletterDialogs
    get() = NewsletterDialogs(this)
