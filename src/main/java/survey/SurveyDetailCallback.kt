package survey

import app.chat.adapter.SurveyViewHolder
import app.chat.model.ChatMessage
import relations.SurveyFull

/** What the message's detail sheet does when its survey (the row at [position]) is submitted: the survey is sent. */
class SurveyDetailCallback(
    private val position: Int,
    private val chatMessage: ChatMessage,
    private val surveyFull: SurveyFull,
    private val holder: SurveyViewHolder,
) {
    fun onSubmit() {
        holder.chatAdapter.sendSurvey(chatMessage, surveyFull)
    }
}
