package model

/** The kinds of content a chat message can link to, by the names the chat service uses. */
enum class ContentType(val serviceName: String) {
    NONE(""),
    FEATURE_CONTENT_TYPE("FEATURE"),
    SHOW_CONTENT_TYPE("SHOW"),
    PURCHASED_CONTENT_TYPE("PURCHASED"),
    SURVEY_CONTENT_TYPE("SURVEY");

    companion object {
        /** The kind named [name]; no name, or one the app does not know, is [NONE]. */
        @JvmStatic
        fun fromName(name: String?): ContentType = entries.firstOrNull { it != NONE && it.serviceName == name } ?: NONE
    }
}
