package surveyactions

import android.view.View
import app.chat.adapter.SurveyViewHolder
import relations.SurveyFull

/** The change button of a sent survey: its answers can be changed again. */
class SurveyChangeClickListener(
    private val holder: SurveyViewHolder,
    private val survey: SurveyFull,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.chatAdapter.changeSurvey(survey)
    }
}
