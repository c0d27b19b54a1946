package model

/**
 * The translation of a chat event type into one language. id is the stored row's id; an incoming
 * translation takes the id of the stored one it replaces.
 */
data class EventTypeTranslation(
    var id: Long = 0L,
    val eventType: String,
    val languageCode: String,
    val translation: String,
)
