package chattypes

/** How far sending a queued message got. */
enum class MessageState {
    QUEUED,
    SENDING,
    FAILED,
    CANCELLED,
}
