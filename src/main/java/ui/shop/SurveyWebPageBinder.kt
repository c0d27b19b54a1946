/*
 * Fills a chat item for one of two message kinds, fixed at construction. The four-argument
 * constructor selects the survey layout (kind 0), and the two-argument constructor selects the web
 * page layout (kind 1). bind fills title and body, shows the matching action bar, passes the other
 * bars to d_2.h, and wires that bar's listeners back to this binder. For surveys, the selector
 * spinner lists the sorted options plus a trailing empty entry, which starts selected. Both paths
 * end by attaching one ShowBackgroundObserver per view to viewModel.showController, replacing any
 * observer this binder attached on an earlier bind of that view.
 */
package ui.shop

import chatbinding.ChatItemBinding
import chatcontent.ChatMessageContent
import chatdetail.ShopProductViewModel
import chatformat.MessageViews
import com.garnoro.close.ui.chat.ChatScreen
import chattracking.ChatTracker
import app.ui.viewholder.ClickDispatcher
import app.events.LambdaDispatcher
import sorting.SelectorOptionComparator
import survey.SurveySelectorType
import surveyselect.SurveyOptionSelectedListener
import app.tracking.SwitchClickListener
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.ui.node.e0_2
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.measurement.q1_2
import com.google.android.material.textview.MaterialTextView
import com.garnoro.close.ui.chat.detail.view.ShopProductActionBar
import com.garnoro.close.ui.chat.detail.view.SurveyActionView
import com.garnoro.close.ui.chat.detail.view.WebPageActionBar
import events.tracx.jungfraumarathon.R

/**
 * Binds the survey action bar (kind 0) or the web page action bar (kind 1) of a chat message.
 */
class SurveyWebPageBinder private constructor(
    val kind: Int,
    val lifecycleOwner: ChatScreen,
    val viewModel: ShopProductViewModel
) :
    ChatItemBinder {

    /**
     * Remembers the observer this binder attached for each item view. A later bind of the same
     * view can then detach that observer before adding a new one.
     */
    private val backgroundObservers = java.util.WeakHashMap<View, ShowBackgroundObserver>()

    /**
     * The old observer is removed before the new one is stored and registered. As a result, a view
     * bound many times by this binder keeps exactly one of its background observers on
     * showController.
     */
    private fun observeBackground(view: View, chatItemBinding: ChatItemBinding, observerKind: Int) {
        backgroundObservers.remove(view)?.let { viewModel.showController.removeObserver(it) }
        val observer = ShowBackgroundObserver(chatItemBinding, observerKind)
        backgroundObservers[view] = observer
        viewModel.showController.observe(lifecycleOwner, observer)
    }

    /**
     * Builds the survey binder with kind 0. The fragment and chatTracker arguments are accepted
     * here but are not kept as properties.
     */
    constructor(
        fragment: FragmentActivity,
        chatTracker: ChatTracker,
        lifecycleOwner: ChatScreen,
        viewModel: ShopProductViewModel
    ) : this(0, lifecycleOwner, viewModel)

    /**
     * Builds the web page binder with kind 1.
     */
    constructor(
        lifecycleOwner: ChatScreen,
        viewModel: ShopProductViewModel
    ) : this(1, lifecycleOwner, viewModel)

    /**
     * Kind 0 takes the survey branch, and every other value takes the web page branch.
     */
    override fun bind(view: View, chatMessageContent: ChatMessageContent) {
        when (kind) {
            0 -> {
                val chatMessage = chatMessageContent.chatMessage
                val chatItemBinding = ChatItemBinding.bind(view)
                val surveyActionBarBinding = chatItemBinding.surveyActionView as SurveyActionView
                com.google.common.reflect.d_2.h(chatItemBinding.image as ImageView)
                com.google.common.reflect.d_2.i(chatItemBinding.titleText as MaterialTextView, chatMessage.title)
                com.google.common.reflect.d_2.i(
                    chatItemBinding.bodyText as MaterialTextView,
                    chatMessage.text?.let { MessageViews.formatText(it) }
                )
                com.google.common.reflect.d_2.h(chatItemBinding.shopProductActionBar as ShopProductActionBar)
                // Hide webpage action bar
                com.google.common.reflect.d_2.h(chatItemBinding.webPageActionBar as WebPageActionBar)
                // Show survey action bar
                com.google.common.reflect.d_2.o(surveyActionBarBinding)

                // Without survey info, all survey-specific setup and listener wiring is skipped.
                // Only the view calls above and the background observer apply in that case.
                chatMessageContent.surveyInfo?.let { surveyInfo ->
                    val surveyChatDetailSelectorBinding = surveyActionBarBinding.selectorBinding
                    // Options are cleared first because the bar may still hold another survey's
                    // options from an earlier bind.
                    surveyActionBarBinding.options.clear()

                    // Only the first selector whose config type is DETAIL_VIEW_SELECTOR is used.
                    // If there is none, the options list stays empty.
                    val surveySelector = surveyInfo.selectors.find {
                        it.config().type() == SurveySelectorType.DETAIL_VIEW_SELECTOR
                    }

                    //Fill options container with survey selector options
                    surveySelector?.options?.let {
                        // Options are sorted with SelectorOptionComparator(24) before storing, so
                        // both the stored options and the spinner follow that order.
                        surveyActionBarBinding.options.addAll(
                            it.sortedWith(
                                SelectorOptionComparator(
                                    24
                                )
                            )
                        )
                    }

                    // Titles match the options index for index, with every "|" replaced by a
                    // space, so "Yes|please" becomes "Yes please". The empty-choice label is
                    // appended after them, so it sits one past the last option.
                    val surveyOptionTitles = ArrayList<@JvmSuppressWildcards String?>()
                    surveyOptionTitles.addAll(surveyActionBarBinding.options.map { option ->
                        option.title.replace("|", " ", false)
                    })
                    surveyOptionTitles.add(surveyActionBarBinding.getContext()
                        .getString(R.string.survey_selector_detail_selector_empty))

                    //Build option selector spinner items
                    val itemAdapter = ArrayAdapter(
                        surveyActionBarBinding.getContext(),
                        R.layout.item_detail_selector_spinner,
                        surveyOptionTitles
                    )
                    val optionSelector = surveyChatDetailSelectorBinding.spinner as Spinner
                    optionSelector.setAdapter(itemAdapter)
                    // The spinner starts on the trailing empty entry. Three options give four
                    // titles and position 3, and no options give position 0.
                    optionSelector.setSelection(surveyOptionTitles.size - 1)

                    //Handle survey selector option interaction
                    optionSelector.onItemSelectedListener =
                        SurveyOptionSelectedListener(surveyActionBarBinding)

                    // Runs only after the adapter, the initial position and the selection listener
                    // are all in place.
                    surveyActionBarBinding.updateSelection()

                    (surveyChatDetailSelectorBinding.button as AppCompatButton).setOnClickListener(
                        ClickDispatcher(19, surveyActionBarBinding)
                    )

                    // Add listeners to Survey Action Bar for handling changes to selected options
                    surveyActionBarBinding.setOnSurveyQuestionOptionSelectListener(
                        LambdaDispatcher(
                            13,
                            this
                        )
                    )
                    // Option selection and survey submit both dispatch back to this binder, each
                    // constructed with the value 13.
                    surveyActionBarBinding.setOnSubmitSurveyClickListener(
                        e0_2(13, this)
                    )
                }

                // Attaches the kind 0 observer, which applies the show background to the survey
                // bar.
                observeBackground(view, chatItemBinding, 0)
            }

            else -> {
                // Unlike the survey branch, this branch calls MessageViews.bindHeader and never
                // touches the image view.
                val chatMessage = chatMessageContent.chatMessage
                MessageViews.bindHeader(view, chatMessage)
                val chatItemBinding = ChatItemBinding.bind(view)
                val webPageActionBarBinding = chatItemBinding.webPageActionBar as WebPageActionBar
                com.google.common.reflect.d_2.i(chatItemBinding.titleText as MaterialTextView, chatMessage.title)
                com.google.common.reflect.d_2.i(
                    chatItemBinding.bodyText as MaterialTextView,
                    chatMessage.text?.let { MessageViews.formatText(it) }
                )
                com.google.common.reflect.d_2.o(webPageActionBarBinding)
                com.google.common.reflect.d_2.h(chatItemBinding.surveyActionView as SurveyActionView)
                // The button then takes webButtonText when q1_2.a accepts it, and otherwise the
                // default go-to-website string.
                com.google.common.reflect.d_2.h(chatItemBinding.shopProductActionBar as ShopProductActionBar)
                (webPageActionBarBinding.binding.button as AppCompatButton).setText(
                    if (q1_2.a(chatMessage.webButtonText)) chatMessage.webButtonText
                    else webPageActionBarBinding.getContext().getString(R.string.web_button_go_to_website)
                )

                // Attaches the kind 1 observer, which applies the show background to the web page
                // bar.
                observeBackground(view, chatItemBinding, 1)


                // Button clicks are routed through SwitchClickListener, which carries this binder
                // and the bound message.
                webPageActionBarBinding.setOnButtonClickListener(
                    SwitchClickListener(
                        15,
                        this,
                        chatMessage
                    )
                )
            }
        }

    }
}
