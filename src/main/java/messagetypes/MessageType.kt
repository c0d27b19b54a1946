package messagetypes

/**
 * The kinds of chat message, by the names the chat service uses. The cards (shop product,
 * timetable, ticket collection) sit on the page's own background rather than in a bubble.
 */
enum class MessageType {
    TEXT,
    IMAGE,
    VIDEO,
    LINK,
    LINKEDIN,
    WEB_PAGE,
    SHOP_PRODUCT,
    SURVEY,
    TIMETABLE,
    CAROUSEL,
    TICKET_COLLECTION,
    PURCHASED_ITEM_COLLECTION,
    HEADER,
    UNKNOWN;

    companion object {
        /** The kind named [name]; no name, or one the app does not know, is [UNKNOWN]. */
        @JvmStatic
        fun fromName(name: String?): MessageType = entries.firstOrNull { it.name == name } ?: UNKNOWN
    }
}
