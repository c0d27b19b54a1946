/*
 * Passes each edit of a survey's text field on to the chat adapter as that question's answer; only
 * the after-change callback acts, and the two earlier callbacks do nothing.
 */
package app.chat.adapter

import android.text.Editable
import android.text.TextWatcher
import app.chat.model.ChatMessageContent
import entities.SurveyField
import relations.SurveyFull

/** Keeps what is typed into a survey's text [question] as its answer while it is typed. */
class SurveyTextWatcher(
    private val holder: SurveyViewHolder,
    private val survey: SurveyFull,
    private val question: SurveyField,
    private val content: ChatMessageContent,
    private val position: Int,
    private val isLast: Boolean,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is passed on as an empty answer, so surveyTextChanged always gets a
        // string for this message, survey and question.
        holder.chatAdapter.surveyTextChanged(content.chatMessage, survey, question, s?.toString().orEmpty())
    }
}
