// Stand-in for the Close chat SDK's PurchaseResult (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package messages

import billing.PaymentFailureType
import payment.PaymentStatus

/** A shop purchase's state: its [status] and, when it failed, why. */
data class PurchaseResult(val status: PaymentStatus, val failure: PurchaseFailure? = null)

/** Why a purchase failed. */
data class PurchaseFailure(val type: PaymentFailureType)
