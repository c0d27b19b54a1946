/*
 * Works as a focus listener on a survey text field and reaches the adapter through the holder's
 * chatAdapter. It switches the activity window between pan and resize modes, and when focus is
 * lost it passes the field's current text, with the message, survey and question, to
 * surveyTextUnfocusedTracker.
 */
package app.chat.adapter

import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.chat.model.ChatMessageContent
import relations.SurveyFull
import entities.SurveyField as SurveyQuestion

/**
 * Passt den Soft-Input-Modus an, je nachdem ob das Textfeld einer Umfrage fokussiert ist;
 * beim Verlassen des Feldes wird der eingegebene Text gemeldet.
 */
class SurveyTextFocusListener(private val chatAdapter: SurveyViewHolder,
                              private val messageContent: ChatMessageContent,
                              private val surveyFull: SurveyFull,
                              private val question: SurveyQuestion,
                              private val editTextField: EditText) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val holder = chatAdapter.chatAdapter
        if (hasFocus) {
            // ADJUST_PAN shifts the window so the focused field stays visible instead of resizing
            // the layout.
            holder.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            // The safe calls skip the mode change when there is no activity or window, but the
            // text is still reported; an empty field reports an empty string.
            holder.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            holder.surveyTextUnfocusedTracker(
                messageContent.chatMessage,
                surveyFull,
                question,
                editTextField.text.toString()
            )
        }
    }

}
