package relations

import entities.Survey
import entities.SurveyField
import model.SurveyOption

/** A survey with its questions. */
data class SurveyFull(val survey: Survey, val questions: List<SurveyQuestion>)

/** A question of a survey with its options. */
data class SurveyQuestion(val question: SurveyField, val options: List<SurveyOption>)
