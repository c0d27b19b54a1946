/*
 * Checks BillingController before and after a purchase report. A fresh controller is not ready,
 * owns nothing and exposes an empty purchases set. onPurchasesUpdated with a list of product ids
 * turns isPurchased true for exactly those ids.
 */
package billing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.api.PaymentsApi
import app.payments.PaymentsCallbacks
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingControllerTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val payments = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(PaymentsApi::class.java)
    private val billing = BillingController(context, payments, PaymentsCallbacks(Analytics(FirebaseAnalytics.getInstance(context)), 1))

    @Test
    fun billingAnswersUnpaidUntilABillingServiceReportsAPurchase() {
        assertFalse(billing.isReady())
        assertFalse(billing.isPurchased("plus_yearly"))
        assertEquals(emptySet<String>(), billing.purchases.value)

        // Only plus_yearly is reported, so plus_monthly stays unpaid.
        billing.onPurchasesUpdated(listOf("plus_yearly"))
        assertTrue(billing.isPurchased("plus_yearly"))
        assertFalse(billing.isPurchased("plus_monthly"))
    }
}
