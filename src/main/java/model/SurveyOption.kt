package model

/** One option of a survey question: its label and the value sent when it is picked. */
data class SurveyOption(val id: Long, val text: String, val value: String)
