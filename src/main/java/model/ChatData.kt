package model


/** A chat channel of the app's user: the show (the organiser's flow) it belongs to and the user in it. */
data class ChatData(
    val id: Long,
    val showId: Long,
    val userId: String,
    val name: String? = null,
    val show: chatmodel.ShowController? = null,
)
