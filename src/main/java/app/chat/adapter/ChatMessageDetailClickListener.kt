/*
 * Opens a detail dialog for a survey chat message on click, passing the message uuid as a fragment
 * argument and wiring two callbacks that send survey answers back through the holder's
 * chatAdapter.
 */
package app.chat.adapter

import android.os.Bundle
import android.view.View
import detail.ChatMessageDetailFragment
import relations.SurveyFull
import app.chat.model.ChatMessage
import survey.SurveyDetailCallback

class ChatMessageDetailClickListener(private val position: Int,
                                     private val chatMessage: ChatMessage,
                                     private val surveyFull: SurveyFull,
                                     private val chatAdapter: SurveyViewHolder)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        val fragment = ChatMessageDetailFragment()
        val bundle = Bundle()
        bundle.putString("ARGS_CHAT_MESSAGE_UUID", chatMessage.uuid)
        fragment.arguments = bundle
        // The survey callback and listener are set on the fragment only after show is called; the
        // listener passes on just option.value, tagged with the position captured when this
        // listener was built.
        fragment.show(chatAdapter.fragmentManager, "ChatMessageDetailFragment")
        fragment.surveyCallback = SurveyDetailCallback(position, chatMessage, surveyFull, chatAdapter)
        fragment.surveyListener = { question, option ->
            chatAdapter.chatAdapter.surveyButtonOptionChanged(chatMessage, surveyFull, question, option.value, position)
        }
    }

}
