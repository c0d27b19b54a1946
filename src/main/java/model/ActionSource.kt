package model

/**
 * What set off a chat action: a date picked or changed in a date question, or a deep link.
 */
enum class ActionSource {
    DATE_PICKED,
    DATE_CHANGED,
    DEEP_LINK,
}
