// Stand-in for the Close chat SDK's ChatMessageDetailFragment (the vendored chat SDK, com.thecloseapp.close:close-channel,
// not served): the sheet with one message of the stand-in's ChatStore in full, and for a survey its selector's options
// and a submit button.
package detail

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garnoro.close.data.ChatStore
import entities.SurveyField
import model.SurveyOption
import survey.SurveyDetailCallback

class ChatMessageDetailFragment : DialogFragment() {

    /** The chat screen the message belongs to. */
    var chatFragment: com.garnoro.close.ui.chat.ChatFragment? = null

    /** Told when the survey shown is submitted. */
    var surveyCallback: SurveyDetailCallback? = null

    /** Told which option of a selector question was picked. */
    var surveyListener: ((SurveyField, SurveyOption) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val message = ChatStore.message(requireArguments().getString("ARGS_CHAT_MESSAGE_UUID"))
        val survey = message?.let { ChatStore.survey(it.uuid) }
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply { text = message?.title })
        content.addView(TextView(context).apply { text = message?.text })
        survey?.questions?.forEach { question ->
            question.options.forEach { option ->
                content.addView(Button(context).apply {
                    text = option.text
                    setOnClickListener { surveyListener?.invoke(question.question, option) }
                })
            }
        }
        if (survey != null) {
            content.addView(Button(context).apply {
                text = context.getString(android.R.string.ok)
                setOnClickListener {
                    surveyCallback?.onSubmit()
                    dismiss()
                }
            })
        }
        return Dialog(context).apply { setContentView(content) }
    }
}
