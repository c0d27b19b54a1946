/*
 * Renders a survey chat message as one list row: optional image, title, linked description, one
 * input per question and a bar of action buttons. bind checks the message content, fills the
 * header, then builds a view for each kept question by the ordinal of its type: a colored slider,
 * a column of answer option buttons, or a text field. The option branch can rewrite the survey's
 * state from the answer count, and addActionButtons runs after all questions, so the buttons
 * follow that state. Editing goes through listeners that get this holder, the survey and the row
 * position.
 */
package app.chat.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import app.chat.model.AdapterType

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.signature.ObjectKey
import com.garnoro.close.ui.chat.ChatAdapter
import com.garnoro.close.utils.LogForCrashlyticsException

import comparators.AnswerOptionComparator

import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent

import databinding.ItemChatSurveyBinding
import databinding.ItemChatSurveySliderBinding
import databinding.ItemChatSurveyTextBinding

import app.chat.model.ChatMessage
import entities.SurveyField

import enums.CornerType
import enums.SurveyQuestionType
import enums.SurveyState

import com.bumptech.glide.RequestManager

import clicklisteners.TimetableCollapseClickListener as SwitchClickListener

import relations.SurveyFull
import relations.SurveyQuestion

import sendactions.SurveySendClickListener

import surveyactions.SurveyChangeClickListener

import util.CornerTransformation

import events.tracx.jungfraumarathon.R

import kotlin.math.round

/**
 * View holder for the item_chat_survey row; the adapter type given here sets both the content
 * style at construction and the image sizing and bottom margin in bind.
 */
class SurveyViewHolder(
    layoutInflater: LayoutInflater,
    parentView: ViewGroup,
    val chatAdapter: ChatAdapter,
    val messageAdapterType: AdapterType,
    val fragmentManager: FragmentManager,
) : BaseChatMessageViewHolder(
    layoutInflater.inflate(
        R.layout.item_chat_survey,
        parentView,
        false
    )
) {
    /**
     * View binding on the inflated row; bind and addActionButtons reach every survey view through
     * it.
     */
    val views = ItemChatSurveyBinding.bind(itemView)
    /**
     * Read once per holder and used as left and right padding of each answer option column.
     */
    val questionPaddingHorizontal =
        resources.getDimensionPixelSize(R.dimen.survey_question_button_layout_padding_horizontal)

    /**
     * The style comes only from the constructor's adapter type, so one holder keeps it for every
     * message it binds.
     */
    init {
        applyAdapterTypeStyle(messageAdapterType, views.surveyContent)
    }

    /**
     * Clears the toolbar and fills it from the survey state: one open button for surveys with a
     * detail selector question, or else recover, send or change buttons, and d_2.h on the toolbar
     * when none applies. When isLast is true every button it adds is disabled.
     */
    fun addActionButtons(
        chatMessage: ChatMessage,
        survey: SurveyFull,
        sizeImagePx: Int,
        isLast: Boolean
    ) {
        val layoutButtons = views.buttonToolbar
        com.google.common.reflect.d_2.o(layoutButtons)
        layoutButtons.removeAllViews()
        // Uses the toolbar's current measured width, so the cap below depends on the toolbar's
        // last layout.
        val widthLayoutButtons = layoutButtons.width

        // Padding survey_button_toolbar_padding
        val widthMargins =
            resources.getDimension(R.dimen.item_survey_button_margin_end_start).toInt() * 4 +
                    resources.getDimension(R.dimen.survey_button_toolbar_padding).toInt() * 2
        // Half of the width left after four button margins and two toolbar paddings: a 1000 px
        // toolbar with 8 px margins and 16 px padding gives (1000 - 64) / 2 = 468 px per button.
        val WIDTH_BUTTON_MAX = (widthLayoutButtons - widthMargins) / 2

        val state = survey.survey.state
        val questions: List<SurveyQuestion> = survey.questions
        val context = this.context

        // A single detail selector question decides the whole bar: only the open button is shown,
        // whatever the state.
        if (questions.any { it.question.type == SurveyQuestionType.DETAIL_VIEW_SELECTOR }) {
            val button: Button =
                LayoutInflater.from(context).inflate(
                    R.layout.item_chat_survey_primary_button,
                    layoutButtons,
                    false
                ) as Button
            button.apply {
                val labelText = context.getString(R.string.survey_selector_button_open)
                text = labelText
                gravity = Gravity.CENTER_HORIZONTAL
                // Keeps the height that inflation against the toolbar gave, but makes the button
                // as wide as the toolbar.
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    layoutParams.height
                )
                layoutParams = params
                setOnClickListener(
                    ChatMessageDetailClickListener(
                        sizeImagePx,
                        chatMessage,
                        survey,
                        this@SurveyViewHolder
                    )
                )

                // The open button stays active for every state except SAVED and SEND, and never on
                // the last row.
                isEnabled = !(isLast || state == SurveyState.SAVED || state == SurveyState.SEND)
            }
            layoutButtons.addView(button)
        } else {
            // In the two CHANGED states the recover button goes in first, so it sits left of the
            // send button added next.
            if (state == SurveyState.CHANGED || state == SurveyState.CHANGED_NOT_FILLED) {
                // recover button
                val button: Button =
                    LayoutInflater.from(context).inflate(
                        R.layout.item_chat_survey_recover_button,
                        layoutButtons,
                        false
                    ) as Button
                button.apply {
                    val labelText = survey.survey.recoverButtonText.ifEmpty {
                        context.getString(R.string.survey_button_recover)
                    }
                    text = labelText
                    val params = layoutParams as LinearLayout.LayoutParams
                    // Weight 1 on both recover and send shares the row equally, with maxWidth
                    // capping each at WIDTH_BUTTON_MAX.
                    params.weight = 1f
                    maxWidth = WIDTH_BUTTON_MAX
                    setOnClickListener(SwitchClickListener(19, this@SurveyViewHolder, survey))
                    isEnabled = isLast.not()
                }
                layoutButtons.addView(button)
            }
            // States that still take edits get a send button; any other state falls to the change
            // button, or to none if the survey is not changeable.
            if (state == SurveyState.NEW ||
                state == SurveyState.FILLED ||
                state == SurveyState.CHANGED ||
                state == SurveyState.CHANGED_NOT_FILLED
            ) {
                // add the send button
                val button: Button =
                    LayoutInflater.from(context).inflate(
                        R.layout.item_chat_survey_primary_button,
                        layoutButtons,
                        false
                    ) as Button
                button.apply {
                    // An empty server label falls back to the app's send string; the recover and
                    // change labels follow the same rule.
                    var labelText = survey.survey.sendButtonText
                    if (labelText.isEmpty()) {
                        labelText = context.getString(R.string.survey_button_send)
                    }
                    text = labelText
                    gravity = Gravity.CENTER_HORIZONTAL
                    if (state == SurveyState.CHANGED || state == SurveyState.CHANGED_NOT_FILLED) {
                        val params = layoutParams as LinearLayout.LayoutParams
                        params.weight = 1f
                    }
                    setOnClickListener(SurveySendClickListener(this@SurveyViewHolder, chatMessage, survey, 3))
                    // Send works only in FILLED or CHANGED on a row that is not last; NEW and
                    // CHANGED_NOT_FILLED mean the required answers are still missing.
                    if (isLast || state == SurveyState.NEW || state == SurveyState.CHANGED_NOT_FILLED) {
                        isEnabled = false
                    }
                    if (state == SurveyState.CHANGED || state == SurveyState.CHANGED_NOT_FILLED) {
                        maxWidth = WIDTH_BUTTON_MAX
                    }
                }
                layoutButtons.addView(button)
            } else if(survey.survey.changeable) {
                val button: Button =
                    LayoutInflater.from(context).inflate(
                        R.layout.item_chat_survey_primary_button,
                        layoutButtons,
                        false
                    ) as Button
                button.apply {
                    var labelText = survey.survey.changeButtonText
                    if (labelText.isEmpty()) {
                        labelText = context.getString(R.string.survey_button_change)
                    }
                    text = labelText
                    setOnClickListener(SurveyChangeClickListener(this@SurveyViewHolder, survey, sizeImagePx))
                    isEnabled = isLast.not()
                    if (state == SurveyState.CHANGED || state == SurveyState.CHANGED_NOT_FILLED) {
                        maxWidth = WIDTH_BUTTON_MAX
                    }
                }
                layoutButtons.addView(button)
            } else {
                // hide buttons
                com.google.common.reflect.d_2.h(layoutButtons)
            }
        }
    }

    /**
     * Tints the progress layer of a slider by where progress lies between the field's min and max,
     * blending left to center below the midpoint and center to right above it. The value is the
     * real answer, not the seek bar's offset progress.
     */
    fun updateSliderColor(
        binding: ItemChatSurveySliderBinding,
        progress: Int,
        question: SurveyField
    ) {
        var valSlider = progress
        val valMin = question.min
        val valMax = question.max

        val colorAnswer = run {
            val answerRelative = valSlider - valMin
            val rangeAnswer = valMax - valMin

            if (rangeAnswer > 0) {
                // Float division keeps the fraction: min 0, max 10, value 3 gives 0.3, where
                // integer division would give 0.
                val ratio = answerRelative / rangeAnswer.toFloat()

                if (ratio < 0.5) {
                    val colorLeft = context.getColor(R.color.surveySliderLeft)
                    val colorCenter = context.getColor(R.color.surveySliderCenter)
                    // Doubles the ratio so each half of the range spans a full blend: 0.3 becomes
                    // 0.6, mixing 40 % of the left color with 60 % of the center color per
                    // channel.
                    val newRatio = ratio * 2

                    val a = ((Color.alpha(colorLeft) * (1 - newRatio)) + (Color.alpha(colorCenter) * newRatio)).toInt()
                    val r = ((Color.red(colorLeft) * (1 - newRatio)) + (Color.red(colorCenter) * newRatio)).toInt()
                    val g = ((Color.green(colorLeft) * (1 - newRatio)) + (Color.green(colorCenter) * newRatio)).toInt()
                    val b = ((Color.blue(colorLeft) * (1 - newRatio)) + (Color.blue(colorCenter) * newRatio)).toInt()

                    return@run Color.argb(a, r, g, b)
                } else {
                    val colorRight = context.getColor(R.color.surveySliderRight)
                    val colorCenter = context.getColor(R.color.surveySliderCenter)
                    // Maps the upper half onto 0..1: a ratio of 0.8 gives 0.6, so 40 % center and
                    // 60 % right.
                    val newRatio = (ratio - 0.5f) * 2

                    val a = ((Color.alpha(colorCenter) * (1 - newRatio)) + (Color.alpha(colorRight) * newRatio)).toInt()
                    val r = ((Color.red(colorCenter) * (1 - newRatio)) + (Color.red(colorRight) * newRatio)).toInt()
                    val g = ((Color.green(colorCenter) * (1 - newRatio)) + (Color.green(colorRight) * newRatio)).toInt()
                    val b = ((Color.blue(colorCenter) * (1 - newRatio)) + (Color.blue(colorRight) * newRatio)).toInt()

                    return@run Color.argb(a, r, g, b)
                }
            }

            // Reached only when max is not above min, so an empty or inverted range always shows
            // the center color.
            context.getColor(R.color.surveySliderCenter)
        }

        val progressDrawableCompat = binding.surveySliderSeekBar.progressDrawable
        // The cast assumes the seek bar's progress drawable is a LayerDrawable holding an
        // android.R.id.progress layer; anything else throws here.
        val layerDrawable = progressDrawableCompat as LayerDrawable
        val drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)
        // SRC_IN keeps the layer's shape and alpha and replaces its pixels with the computed
        // color.
        drawable.setColorFilter(colorAnswer, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Binds one chat item: hides the survey views and stops when data is missing, or else fills
     * header, questions and buttons and applies margins and colors.
     */
    override fun bind(
        position: Int,
        messageContent: MessageContent,
        isFirst: Boolean,
        isLast: Boolean
    ) {
        // The unchecked cast throws ClassCastException for any other content type and smart-casts
        // messageContent below.
        messageContent as ChatMessageContent
        val message: ChatMessage = messageContent.message
        val survey: SurveyFull? = messageContent.survey
        // The id and the chat id are only checked for null; neither is used after that.
        val surveyStateId: Long? = survey?.survey?.id
        // selector questions without answer options are not displayed
        val questionsToDisplay: List<SurveyQuestion>? = survey?.questions?.filter {
            val ordinal = it.question.type.ordinal
            (ordinal != 2 && ordinal != 3) || it.options.isNotEmpty()
        }
        val chatId = chatAdapter.getChatId()

        // One missing piece is enough to stop the bind, with d_2.h applied to the four row
        // sections; the non-empty list also smart-casts questionsToDisplay below.
        if (survey == null || surveyStateId == null || chatId == null || questionsToDisplay.isNullOrEmpty()) {
            // hide the survey if its data or the chat id is missing or no question is left to display
            com.google.common.reflect.d_2.h(views.surveyLayout)
            com.google.common.reflect.d_2.h(views.surveyContent)
            com.google.common.reflect.d_2.h(views.chatSenderAndTime)
            com.google.common.reflect.d_2.h(views.itemChatMessageSender.root)
            return
        }

        val surveyLayout = views.surveyLayout
        val surveyTitle = views.surveyTitle
        val surveyBody = views.surveyBody
        val surveyImage = views.surveyImage
        val surveyContent = views.surveyContent
        val surveyQuestions = views.surveyQuestions
        com.google.common.reflect.d_2.o(surveyLayout)
        com.google.common.reflect.d_2.o(surveyContent)
        com.google.common.reflect.d_2.o(views.chatSenderAndTime)
        com.google.common.reflect.d_2.o(views.itemChatMessageSender.root)
        val surveyInfos = survey.survey
        val description = surveyInfos.description
        val title = surveyInfos.title
        val imgLink = surveyInfos.hasImage

        run {
            val adapterType = messageAdapterType
            val context = this.context

            // Needs both the survey's hasImage flag and an image object on the content; otherwise
            // d_2.h is applied to the image view.
            if (imgLink && messageContent.image != null) {
                com.google.common.reflect.d_2.o(surveyImage)
                if (adapterType == AdapterType.CHAT) {
                    sizeImage(surveyImage, surveyContent, messageContent.message, true, false)
                } else {
                    sizeImage(surveyImage, surveyContent, messageContent.message, false, false)
                }
                val imageUrl = messageContent.image
                val priority = Priority.NORMAL
                if (context != null && imageUrl != null) {
                    (Glide.with(context) as RequestManager)
                        .load(imageUrl.url)
                        .signature(ObjectKey(imageUrl.cacheKey))
                        .priority(priority)
                        .transform(MultiTransformation(CenterCrop(), CornerTransformation(chatBackgroundColor, CornerType.TOP)))
                        .into(surveyImage)
                }
            } else {
                com.google.common.reflect.d_2.h(surveyImage)
            }

            if (title.isNotEmpty()) {
                com.google.common.reflect.d_2.o(surveyTitle)
                surveyTitle.text = title
            } else {
                com.google.common.reflect.d_2.h(surveyTitle)
            }

            if (description.isNotEmpty()) {
                com.google.common.reflect.d_2.o(surveyBody)
                surveyBody.text = description
                // Linkify.ALL turns web addresses, email addresses and phone numbers in the
                // description into clickable spans.
                Linkify.addLinks(surveyBody, Linkify.ALL)
            } else {
                com.google.common.reflect.d_2.h(surveyBody)
            }

            if (questionsToDisplay.isNotEmpty()) {
                com.google.common.reflect.d_2.o(surveyQuestions)
                // Rows are recycled, so old question views are removed before each rebuild.
                surveyQuestions.removeAllViews()
                questionsToDisplay.forEach { surveyQuestion ->
                    val fieldSurveyQuestion = surveyQuestion.question
                    // questionLabel holds the field's min and questionText its max; below they are
                    // the slider bounds and, for option questions, answer count limits.
                    val questionLabel = fieldSurveyQuestion.min
                    val question = fieldSurveyQuestion.text
                    val questionText = fieldSurveyQuestion.max

                    // Dispatch uses the ordinal, so changing the order of SurveyQuestionType
                    // constants changes which branch each question type takes.
                    when (fieldSurveyQuestion.type.ordinal) {
                        1 -> {
                            val valAnswer = chatAdapter.getValueIntFromAnswers(
                                messageContent.answers,
                                fieldSurveyQuestion,
                                message.id
                            )
                            val isDefaultVal = valAnswer == null
                            // Value falls back from stored answer to default value to the rounded
                            // middle; min 1 and max 4 give round(2.5), which Kotlin rounds to
                            // even, 2.
                            val valSlider =
                                valAnswer ?: fieldSurveyQuestion.defaultValue
                                        ?: round((questionLabel + questionText).toDouble() / 2)
                                            .toInt()

                            val inflater = LayoutInflater.from(context)
                            val binding =
                                inflater.inflate(R.layout.item_chat_survey_slider, surveyQuestions, false) as RelativeLayout
                            val sliderBinding = ItemChatSurveySliderBinding.bind(binding)

                            // Setting progress before any listener is attached keeps the initial
                            // value from reaching the slider listener.
                            sliderBinding.surveySliderSeekBar.setOnSeekBarChangeListener(null)
                            sliderBinding.surveySliderQuestion.text = fieldSurveyQuestion.text
                            // The seek bar runs from 0, so both max and progress are shifted by
                            // min: min 1, max 5, value 3 gives max 4 and progress 2.
                            sliderBinding.surveySliderSeekBar.max = questionText - fieldSurveyQuestion.min
                            sliderBinding.surveySliderSeekBar.progress = valSlider.minus(fieldSurveyQuestion.min)

                            // Only a stored answer tints the slider; a default or middle value
                            // keeps the drawable's own color.
                            if (!isDefaultVal) {
                                updateSliderColor(sliderBinding, valSlider, fieldSurveyQuestion)
                            }

                            sliderBinding.surveySliderSeekBar.setPadding(
                                com.google.common.reflect.d_2.e(context, 18),
                                0,
                                com.google.common.reflect.d_2.e(context, 18),
                                0
                            )

                            sliderBinding.surveySliderSeekBar.setOnSeekBarChangeListener(
                                SurveySliderListener(
                                    questionLabel,
                                    this@SurveyViewHolder,
                                    sliderBinding,
                                    fieldSurveyQuestion,
                                    messageContent.message,
                                    survey,
                                    position,
                                ),
                            )

                            // Unlike the option buttons, the slider stays locked in
                            // CHANGED_NOT_FILLED, shown by half alpha on question and bar.
                            val isEnabled = isLast.not() && (survey.survey.state == SurveyState.NEW ||
                                    survey.survey.state == SurveyState.CHANGED ||
                                    survey.survey.state == SurveyState.FILLED)
                            if (!isEnabled) {
                                sliderBinding.surveySliderSeekBar.isEnabled = false
                                sliderBinding.surveySliderQuestion.alpha = 0.5f
                                sliderBinding.surveySliderSeekBar.alpha = 0.5f
                            }


                            surveyQuestions.addView(binding)
                        }

                        2 -> {
                            val answerOptionIds = surveyQuestion.options.sortedWith(AnswerOptionComparator(8))

                            if (answerOptionIds.isNotEmpty()) {
                                // Null and empty answers differ below: null skips every limit
                                // check and the state update, while an empty list counts as zero
                                // answers.
                                val answers =
                                    chatAdapter.getAnswerList(fieldSurveyQuestion, message.id)

                                // Create a new LinearLayout to contain the buttons
                                val buttonLayout = LinearLayout(context).apply {
                                    orientation = LinearLayout.VERTICAL
                                    layoutParams =
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                        )
                                    val verticalPadding =
                                        this@SurveyViewHolder.resources.getDimensionPixelSize(R.dimen.chat_item_text_margin)
                                    setPadding(
                                        questionPaddingHorizontal,
                                        verticalPadding,
                                        questionPaddingHorizontal,
                                        0,
                                    )

                                }
                                surveyQuestions.addView(buttonLayout)
                                answerOptionIds.forEach { answerOption ->

                                    val constraint =
                                        LayoutInflater.from(context).inflate(
                                            R.layout.item_chat_survey_answer_button,
                                            surveyQuestions,
                                            false,
                                        ) as ConstraintLayout
                                    val buttonFlow = constraint.getViewById(R.id.button) as Button
                                    val hintFlow =
                                        constraint.getViewById(R.id.button_survey_check) as RelativeLayout

                                    buttonFlow.text = answerOption.text
                                    val isSelected =
                                        answers?.any { it.optionId == answerOption.id } ?: false

                                    if (answers != null) {
                                        if (isSelected) {
                                            buttonFlow.background = resources.getDrawable(
                                                R.drawable.close_button_survey_selected_background,
                                                null
                                            )
                                            hintFlow.visibility = View.VISIBLE
                                            buttonFlow.isEnabled = true
                                        } else {
                                            buttonFlow.background = resources.getDrawable(
                                                R.drawable.close_button_white_background,
                                                null
                                            )
                                            // With max above 1, reaching max answers (three of
                                            // three) locks every unselected option; max 1 locks
                                            // only in SAVED or SEND, leaving single choice
                                            // switchable while editing.
                                            if (questionText > 1 && answers.size == questionText) {
                                                buttonFlow.isEnabled = false
                                            } else if (survey.survey.state == SurveyState.SAVED || survey.survey.state == SurveyState.SEND) {
                                                if (questionText == 1 && answers.size == questionText) {
                                                    buttonFlow.isEnabled = false
                                                }
                                            }
                                        }
                                    } else {
                                        buttonFlow.background = resources.getDrawable(
                                            R.drawable.close_button_white_background,
                                            null
                                        )
                                    }
                                    // Options take clicks in all four editable states, including
                                    // CHANGED_NOT_FILLED, but never on the last row.
                                    if (isLast.not()) {
                                        val state = survey.survey.state
                                        if (state == SurveyState.NEW || state == SurveyState.FILLED ||
                                            state == SurveyState.CHANGED || state == SurveyState.CHANGED_NOT_FILLED
                                        ) {
                                            buttonFlow.setOnClickListener(
                                                SurveyOptionClickListener(
                                                    this@SurveyViewHolder,
                                                    messageContent,
                                                    survey,
                                                    fieldSurveyQuestion,
                                                    answerOption,
                                                    position,
                                                ),
                                            )
                                        }
                                    }


                                    buttonLayout.addView(constraint)
                                }
                                // Rewrites the shared survey state from the answer count before
                                // addActionButtons reads it: with min 1 and max 3, two answers
                                // turn NEW into FILLED, zero answers set NEW, or
                                // CHANGED_NOT_FILLED when the state was CHANGED.
                                if (answers != null) {
                                    if (answers.size >= questionLabel) {
                                        // change survey state
                                        if (survey.survey.state == SurveyState.NEW) {
                                            survey.survey.state = SurveyState.FILLED
                                        } else if (survey.survey.state == SurveyState.CHANGED_NOT_FILLED) {
                                            survey.survey.state = SurveyState.CHANGED
                                        }
                                    } else if (answers.size < questionText) {
                                        if (survey.survey.state == SurveyState.CHANGED) {
                                            survey.survey.state = SurveyState.CHANGED_NOT_FILLED
                                        } else {
                                            survey.survey.state = SurveyState.NEW
                                        }
                                    }
                                }
                            }
                        }

                        // Nothing is drawn for this ordinal, even though options can keep such a
                        // question in the list.
                        3 -> {}

                        0 -> {
                            val valFreetext: String =
                                chatAdapter.getValueStringFromAnswers(
                                    messageContent.answers,
                                    fieldSurveyQuestion,
                                    message.id
                                )
                                    ?: ""

                            val inflater = LayoutInflater.from(context)
                            val binding =
                                inflater.inflate(R.layout.item_chat_survey_text, surveyQuestions, false) as LinearLayout
                            val inputBinding = ItemChatSurveyTextBinding.bind(binding)

                            if (question.isBlank().not()) {
                                if (inputBinding.surveyTextQuestion.visibility != View.VISIBLE) {
                                    inputBinding.surveyTextQuestion.visibility = View.VISIBLE
                                }
                                inputBinding.surveyTextQuestion.text = question
                            } else {
                                com.google.common.reflect.d_2.h(inputBinding.surveyTextQuestion)
                            }
                            inputBinding.questionInput.hint = fieldSurveyQuestion.hint
                            inputBinding.questionInput.setText(valFreetext)
                            // put cursor at the end of existing text
                            inputBinding.questionInput.setSelection(valFreetext.length)
                            // The focus listener and the text watcher each get the survey and
                            // question, so typing and leaving the field run through separate
                            // handlers.
                            inputBinding.questionInput.onFocusChangeListener =
                                SurveyTextFocusListener(
                                    this@SurveyViewHolder,
                                    messageContent,
                                    survey,
                                    fieldSurveyQuestion,
                                    inputBinding.questionInput
                                )


                            inputBinding.questionInput.addTextChangedListener(
                                SurveyTextWatcher(
                                    this@SurveyViewHolder,
                                    survey,
                                    fieldSurveyQuestion,
                                    messageContent,
                                    position,
                                    isLast,
                                )
                            )

                            // Same rule as the slider: editable only in NEW, CHANGED or FILLED and
                            // not on the last row.
                            val enabled = isLast.not() && (survey.survey.state == SurveyState.NEW ||
                                    survey.survey.state == SurveyState.CHANGED ||
                                    survey.survey.state == SurveyState.FILLED)
                            inputBinding.questionInput.isEnabled = enabled
                            // The bottom padding of the question container changes for each text
                            // question and stays on a recycled row.
                            surveyQuestions.setPadding(
                                surveyQuestions.paddingLeft,
                                surveyQuestions.paddingTop,
                                surveyQuestions.paddingRight,
                                com.google.common.reflect.d_2.e(context, 12)
                            )

                            surveyQuestions.addView(inputBinding.root)
                        }

                        else -> {
                            // For ordinals with no branch only the type name is handed to
                            // LogForCrashlyticsException; no view is added for that question.
                            val msg = "Not supported question type: ${fieldSurveyQuestion.typeName}"
                            LogForCrashlyticsException(msg)
                        }
                    }
                }
            } else {
                com.google.common.reflect.d_2.h(surveyQuestions)
            }

            // Runs after the question loop so the buttons see any state set by option questions;
            // the position goes in as the size argument.
            addActionButtons(message, survey, position, isLast)

            if (adapterType == AdapterType.CHAT) {
                // Only chat-type rows get the info bottom margin; other adapter types keep the
                // layout's margin.
                applyInfoBottomMargin(itemView, surveyContent, messageContent)
            }

            applyMessageColors(surveyContent, adapterType, isFirst)
        }
    }
}
