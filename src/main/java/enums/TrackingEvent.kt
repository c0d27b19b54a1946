package enums

/** The chat's analytics events, by the name they are sent under. */
enum class TrackingEvent(val eventName: String) {
    MESSAGE_RECEIVE("message_receive"),
    MESSAGE_VIEW("message_view"),
}
