package model

/** Who a chat message comes from: the app's user, another user, the show's flow or the chat itself. */
enum class SenderType {
    APP_USER,
    OTHER_USER,
    SHOW,
    CHAT,
}
