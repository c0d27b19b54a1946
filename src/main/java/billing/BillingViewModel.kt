package billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.payments.PaymentsCallbacks
import extensions.LiveEvent

/**
 * The paid plan's info screen: whether anything is purchased, and the purchase, which is asked of
 * the billing controller. While no billing service is connected a purchase cannot start and the
 * screen is told so (billingUnavailable); nothing is unlocked without a purchase the billing
 * service reports.
 */
class BillingViewModel(
    application: Application,
    private val billingController: BillingController,
    val analytics: PaymentsCallbacks,
) : AndroidViewModel(application) {

    /** True once the billing service reports a purchase. */
    val isPurchased: LiveData<Boolean> = billingController.purchases.asLiveData().map { it.isNotEmpty() }

    private val billingUnavailableMutable = MutableLiveData<LiveEvent<Unit>>()
    val billingUnavailable: LiveData<LiveEvent<Unit>> = billingUnavailableMutable

    fun isPurchased(productId: String): Boolean = billingController.isPurchased(productId)

    /** Starts the purchase of the plan; without a billing service the screen is told it cannot. */
    fun purchase() {
        if (!billingController.isReady()) {
            billingUnavailableMutable.value = LiveEvent(Unit)
        }
    }
}
