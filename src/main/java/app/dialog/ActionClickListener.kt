/*
 * Handles a dialog button press by running one of four actions chosen by `type`. Type 0 opens an
 * app chooser for a suggestion email. Type 1 removes a follower through the followers screen's
 * view model. Type 2 removes an event through ProfileSetupRouter, and any other type removes a
 * participant through it. `target` and `argument` are untyped, so their runtime types must match
 * the type code, or the casts throw ClassCastException.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import onboarding.ProfileSetupRouter
import app.settings.GoogleMapSettings
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.followers.FollowersFragment

class ActionClickListener(
    private val type: Int,
    private val target: Any?,
    private val argument: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The type code decides how both fields are cast; for example, type 2 expects a
        // ProfileSetupRouter as target and an Event as argument.
        when (type) {
            0 -> {
                val settings = target as GoogleMapSettings
                val context = argument as Context

                val suggestionSubject = context.getString(R.string.feedback_suggestion_subject, context.getString(R.string.app_name))
                val populatedSuggestion = context.getString(R.string.feedback_suggestion_content)

                // Send email
                val intent = Intent(Intent.ACTION_SENDTO)
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(
                    "support@mail.example"
                ))
                intent.putExtra(Intent.EXTRA_SUBJECT, suggestionSubject)
                // trimMargin drops the blank first and last lines, so the body is the localized
                // suggestion text followed by two newlines, leaving room for the user to type.
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    """
            |$populatedSuggestion
            |
            |
        """.trimMargin()
                )

                context.startActivity(Intent.createChooser(intent, context.getString(R.string.general_select_app)))
            }
            1 -> {
                val fragment = target as FollowersFragment
                val follower = argument as Follower
                val viewModel = fragment.viewModel
                val followerId = follower.id
                // The removal runs in the view model's scope rather than the dialog's, so it keeps
                // going after the dialog closes and is cancelled only when the view model is
                // cleared.
                viewModel.viewModelScope.launch {
                    viewModel.removeFollower(follower)
                }
            }
            2 -> {
                val viewModel = target as ProfileSetupRouter
                val takenEvent = argument as Event
                viewModel.viewModelScope.launch {
                    viewModel.removeEvent(takenEvent)
                }
            }
            else -> {
                val viewModel = target as ProfileSetupRouter
                val takenParticipant = argument as Participant
                viewModel.viewModelScope.launch {
                    viewModel.removeParticipant(takenParticipant)
                }
            }
        }
    }
}
