/*
 * Builds and sends a bug-report email when the dialog button is pressed. The body starts with a
 * fixed block of app and device details. An event block is added only when Clock holds a current
 * event, and a user block only when a profile was passed. Three localized questions with blank
 * lines for answers come last, and an app chooser opens with the finished body.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import nl.darkbyte.country_data.CountryData
import app.settings.GoogleMapSettings
import app.session.Clock
import app.util.common.AppUtils.formatUtc
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Profile

class BugReportClickListener(
    private val settings: GoogleMapSettings,
    val context: Context,
    private val profile: Profile?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val subject = context.getString(R.string.feedback_report_bug_subject, context.getString(R.string.app_name))
        val appName = context.getString(R.string.app_name)

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // Each block is trimMargin'd as it is built. Manufacturer, model and SDK level are read
        // from Build at the moment of the click.
        var text = """
                |App information 
                |––––––––
                |App Name: $appName 
                |App Version: 3.2
                |App Build: 44859
                |Environment: ${androidx.camera.core.c_2.k("production")} 
                |Device: ${Build.MANUFACTURER}, ${Build.MODEL}
                |System Version: Android SDK ${Build.VERSION.SDK_INT}
                |––––––––––––––––––––––––––––––
        """.trimMargin()

        // The whole event block is skipped when there is no current event. The fields below still
        // fall back to empty strings in case the value changes between reads.
        if (Clock.currentEvent.value != null) {
            val eventName = Clock.eventName()
            val city = Clock.currentEvent.value?.city ?: ""
            // The event's country is looked up by code, and only its alpha2Code is printed.
            val country = CountryData.fromCode(Clock.currentEvent.value?.country)
            val start = Clock.currentEvent.value?.date
            // The start date is formatted as dd-MM-yyyy through formatUtc, or left empty when the
            // event has no date.
            val startDate = if (start != null) start.formatUtc("dd-MM-yyyy") else ""
            text += "\n" + """
                |Event: $eventName
                |Event City: $city
                |Event Country: ${country.alpha2Code}
                |Event Start Date: $startDate
                |––––––––––––––––––––––––––––––
        """.trimMargin()
        }

        profile?.let {
            val name = it.fullName()
            val id = it.id
            // Falls back to an empty string when the profile has no event settings or no start
            // number.
            val bibNumber = it.eventSettings?.startNumber ?: ""
            text += "\n" + """
                |User: $name
                |Profile ID: $id
                |Start Number: $bibNumber
                |––––––––––––––––––––––––––––––
        """.trimMargin()
        }

        val question1 = context.getString(R.string.feedback_report_bug_screen_question)
        val question2 = context.getString(R.string.feedback_report_bug_action_question)
        val question3 = context.getString(R.string.feedback_report_bug_describe_question)

        // Unlike the blocks above, this block is not trimmed here. Its margins are removed by the
        // trimMargin applied to the whole text below.
        text += """
                |
                |$question1
                |
                |
                |$question2
                |
                |
                |$question3
                |
                |
        """
        // trimMargin on the full text strips the "|" margins of the question block and drops its
        // trailing blank line. The earlier blocks no longer start with "|", so they pass through
        // unchanged.
        intent.putExtra(

            Intent.EXTRA_TEXT,

            text.trimMargin()
        )
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.general_select_app)))
    }
}
