package billing

import android.content.Context
import app.api.PaymentsApi
import app.payments.PaymentsCallbacks
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The purchases of the app's paid products. No billing service can be reached from this build:
 * the controller is never ready, holds no purchases and answers every product as not purchased.
 * Purchases change only when a billing service reports them through onPurchasesUpdated.
 */
class BillingController(
    private val context: Context,
    private val paymentsApi: PaymentsApi,
    private val callbacks: PaymentsCallbacks,
) {
    private val purchasedProducts = MutableStateFlow<Set<String>>(emptySet())

    /** The ids of the purchased products. */
    val purchases: StateFlow<Set<String>> = purchasedProducts.asStateFlow()

    /** Whether a billing service is connected. */
    fun isReady(): Boolean = false

    fun isPurchased(productId: String): Boolean = productId in purchasedProducts.value

    /** The billing service's report of the purchased products; it replaces the earlier one. */
    fun onPurchasesUpdated(productIds: Collection<String>) {
        purchasedProducts.value = productIds.toSet()
    }
}
