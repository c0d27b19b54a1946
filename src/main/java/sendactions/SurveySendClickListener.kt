package sendactions

import android.view.View
import app.chat.adapter.SurveyViewHolder
import app.chat.model.ChatMessage
import relations.SurveyFull

/** The survey's send button: sends the answers given to [survey] of [chatMessage]. */
class SurveySendClickListener(
    private val holder: SurveyViewHolder,
    private val chatMessage: ChatMessage,
    private val survey: SurveyFull,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.chatAdapter.sendSurvey(chatMessage, survey)
    }
}
