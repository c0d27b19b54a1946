package app.chat.model

/** Where a chat row is shown: in the chat's message list, or in an info (detail) list. */
enum class AdapterType {
    CHAT,
    INFO,
}
