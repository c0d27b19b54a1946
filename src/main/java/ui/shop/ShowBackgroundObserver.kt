package ui.shop

import chatmodel.ShowController
import chatbinding.ChatItemBinding
import androidx.lifecycle.Observer
import com.garnoro.close.ui.chat.detail.view.SurveyActionView
import com.garnoro.close.ui.chat.detail.view.WebPageActionBar

/**
 * Reacts to [ShowController] changes and applies the background color to the survey (kind 0)
 * or web page (other kinds) action bar.
 */
class ShowBackgroundObserver(val dialogBinding: ChatItemBinding, val kind: Int) :
    Observer<ShowController?> {
    /**
     * A null controller changes nothing, so the previous background stays. Kind 0 paints the
     * survey view. Every other kind paints the web page bar.
     */
    override fun onChanged(showController: ShowController?) {
        when (kind) {
            0 -> {
                showController?.let {
                    (dialogBinding.surveyActionView as SurveyActionView).setShowBackgroundColor(
                        it
                    )
                }
            }
            else -> {
                showController?.let {
                    (dialogBinding.webPageActionBar as WebPageActionBar).setShowBackgroundColor(
                        it
                    )
                }
            }
        }

    }
}
