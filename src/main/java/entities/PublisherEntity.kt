package entities


/** An organiser that publishes chats. */
data class PublisherEntity(
    val id: Long,
    val name: String? = null,
    val imageUrl: String? = null,
)
