package enums

/**
 * How far a survey got: NEW (not all answered), FILLED (ready to send), CHANGED / CHANGED_NOT_FILLED
 * (a sent survey being changed, ready or not), SAVED and SEND (sent).
 */
enum class SurveyState {
    NEW,
    FILLED,
    CHANGED,
    CHANGED_NOT_FILLED,
    SAVED,
    SEND,
}
