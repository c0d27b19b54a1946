package entities


/** An invitation of the app's user to a chat. */
data class InvitationEntity(
    val id: Long,
    val chatId: Long? = null,
    val code: String? = null,
    val status: String? = null,
)
