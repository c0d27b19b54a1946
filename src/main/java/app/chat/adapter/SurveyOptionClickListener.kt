/*
 * Forwards a tap on a survey option to the holder's chatAdapter, along with the message, the
 * survey, the question and the position captured when the listener was created.
 */
package app.chat.adapter

import android.view.View
import app.chat.model.ChatMessageContent
import relations.SurveyFull
import model.SurveyOption
import entities.SurveyField as SurveyQuestion

class SurveyOptionClickListener(private val chatAdapter: SurveyViewHolder,
                                private val messageContent: ChatMessageContent,
                                private val surveyFull: SurveyFull,
                                private val question: SurveyQuestion,
                                private val option: SurveyOption,
                                private val position: Int)
    : View.OnClickListener {

    override fun onClick(view: View?) {
        // Only option.value is passed on, matching what the detail dialog's survey listener sends.
        chatAdapter.chatAdapter.surveyButtonOptionChanged(messageContent.chatMessage, surveyFull, question, option.value, position)
    }

}
