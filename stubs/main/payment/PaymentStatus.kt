// Stand-in for the Close chat SDK's PaymentStatus (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package payment

/** Where a shop purchase stands. */
enum class PaymentStatus {
    STARTED,
    SUCCESS,
    FAILURE,
    CONFIRM_OFFLINE,
}
