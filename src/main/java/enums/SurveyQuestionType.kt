package enums

/** How a survey question is answered: free text, a slider, option buttons, or a selector in the message's detail. */
enum class SurveyQuestionType {
    TEXT,
    SLIDER,
    OPTIONS,
    DETAIL_VIEW_SELECTOR,
}
