/*
 * Turns seek bar positions into survey values by adding a fixed offset; for example, progress 3
 * with offset 1 gives 4. While the user drags, only the slider colour changes, and the value is
 * sent to the adapter once, when the touch ends.
 */
package app.chat.adapter

import android.widget.SeekBar
import databinding.ItemChatSurveySliderBinding
import relations.SurveyFull
import app.chat.model.ChatMessage
import entities.SurveyField as SurveyQuestion

class SurveySliderListener(private val offset: Int,
                           private val chatAdapter: SurveyViewHolder,
                           private val surveyField: ItemChatSurveySliderBinding,
                           private val question: SurveyQuestion,
                           private val chatMessage: ChatMessage,
                           private val surveyFull: SurveyFull,
                           private val optionIndex: Int
) : SeekBar.OnSeekBarChangeListener {

    /**
     * fromUser is not checked, so programmatic progress changes also recolour the slider, but
     * nothing is reported from here.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val progressWithOffset = progress + offset
        chatAdapter.updateSliderColor(surveyField, progressWithOffset, question)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Reads the final progress from the seek bar itself and passes optionIndex along to identify
     * the slider.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progressWithOffset = seekBar.progress + offset
        chatAdapter.chatAdapter.surveySliderChanged(chatMessage, surveyFull, question, progressWithOffset, optionIndex)
    }

}
