package entities

import enums.SurveyQuestionType

/**
 * One question of a survey: how it is answered ([type], by the service's name [typeName]), its
 * text, the range of a slider or how many options may be picked ([min]..[max]), a slider's
 * [defaultValue] and a text field's [hint].
 */
data class SurveyField(
    val id: Long,
    val type: SurveyQuestionType,
    val typeName: String,
    val text: String,
    val min: Int = 0,
    val max: Int = 0,
    val defaultValue: Int? = null,
    val hint: String? = null,
)

/** A survey of a chat message: its texts, buttons' labels and how far it got ([state]). */
data class Survey(
    val id: Long,
    var state: enums.SurveyState,
    val title: String,
    val description: String,
    val hasImage: Boolean,
    val recoverButtonText: String,
    val sendButtonText: String,
    val changeButtonText: String,
    val changeable: Boolean,
)

/** One answer to the question [questionId]: the picked option, or the value (slider or text). */
data class SurveyAnswer(val questionId: Long, val optionId: Long? = null, val value: String? = null)
