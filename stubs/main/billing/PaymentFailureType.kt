// Stand-in for the Close chat SDK's PaymentFailureType (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package billing

/** Why a shop purchase failed. */
enum class PaymentFailureType {
    SDK_ERROR,
    GOOGLE_BILLING_UNAVAILABLE,
    UNKNOWN_BILLING_ERROR,
    CANCELED_BY_USER,
    UNKNOWN_ERROR,
    PENDING_PAYMENT,
    BILLING_UNAVAILABLE,
    BILLING_CLIENT_ERROR,
    TERMS_NOT_ACCEPTED,
}
