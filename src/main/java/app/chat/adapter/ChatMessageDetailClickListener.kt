package app.chat.adapter

import android.os.Bundle
import android.view.View
import com.google.android.gms.measurement.internal.C1_2
import detail.ChatMessageDetailFragment
import entity.SurveyFull
import model.ChatMessage
import survey.SurveyDetailCallback

class ChatMessageDetailClickListener(private val position: Int,
                                     private val chatMessage: ChatMessage,
                                     private val surveyFull: SurveyFull,
                                     private val chatAdapter: SurveyViewHolder)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        val fragment = ChatMessageDetailFragment()
        val bundle = Bundle()
        // This key has to match the one ChatMessageDetailFragment reads from its arguments.
        bundle.putString("ARGS_CHAT_MESSAGE_UUID", chatMessage.uuid)
        fragment.arguments = bundle
        fragment.show(chatAdapter.fragmentManager, "ChatMessageDetailFragment")
        // show() only schedules the transaction, so these callbacks are set before the fragment
        // starts.
        fragment.surveyCallback = SurveyDetailCallback(position, chatMessage, surveyFull, chatAdapter)
        fragment.surveyListener = C1_2(chatAdapter, chatMessage, surveyFull, 10)
    }

}
