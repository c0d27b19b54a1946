/*
 * Wires BillingViewModel to a real BillingController that shares its PaymentsCallbacks. It checks
 * that isPurchased follows the controller's purchase reports.
 */
package billing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.api.PaymentsApi
import app.payments.PaymentsCallbacks
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** The paid plan's screen over the real billing controller, which no billing service answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val callbacks = PaymentsCallbacks(Analytics(FirebaseAnalytics.getInstance(context)), 1)
    private val controller = BillingController(
        context, Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(PaymentsApi::class.java), callbacks,
    )
    private val viewModel = BillingViewModel(context, controller, callbacks)

    @Test
    fun aPurchaseThatCannotStartLeavesThePlanLockedUntilTheBillingServiceReportsOne() {
        // Waits past any null value, so false is the first real answer.
        assertEquals(false, viewModel.isPurchased.awaitUntil { it != null })

        viewModel.purchase()
        // purchase() cannot start a purchase, so billingUnavailable carries a one-time event whose
        // content getContentIfNotHandled hands out on the first read.
        assertNotNull(viewModel.billingUnavailable.value?.getContentIfNotHandled())
        assertEquals(false, viewModel.isPurchased.awaitUntil { it != null })
        // The id-based check agrees with the LiveData.
        assertFalse(viewModel.isPurchased("plus_yearly"))

        controller.onPurchasesUpdated(listOf("plus_yearly"))
        // A report made on the controller alone reaches the view model's isPurchased.
        assertEquals(true, viewModel.isPurchased.awaitUntil { it == true })
    }
}
