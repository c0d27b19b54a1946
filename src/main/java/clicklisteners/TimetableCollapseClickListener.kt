package clicklisteners

import android.view.View
import app.chat.adapter.ChatMessageHolder
import app.chat.adapter.SurveyViewHolder
import app.chat.model.ChatMessageContent
import chatmessages.QueueItem
import com.garnoro.close.ui.chat.ChatHost
import relations.SurveyFull
import timetable.TimetableController

/**
 * The chat rows' taps, by [kind]: 16 collapses or expands the timetable [payload] (its uuid) of the
 * [owner] controller; 17 opens the photo of the queued message [payload] in the image viewer; 18
 * opens the url of the message [payload]; 19 puts back the sent answers of the survey [payload].
 */
class TimetableCollapseClickListener(private val kind: Int, private val owner: Any, private val payload: Any) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            16 -> (owner as TimetableController).toggle(payload as String)
            17 -> ((owner as ChatMessageHolder).owner as ChatHost).goToImageViewer(payload as QueueItem)
            18 -> ((owner as ChatMessageHolder).owner as ChatHost).openUrl((payload as ChatMessageContent).message)
            19 -> (owner as SurveyViewHolder).chatAdapter.recoverSurvey(payload as SurveyFull)
        }
    }
}
