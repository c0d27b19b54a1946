package nu.veldezo.sportid

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.data.auth.LoopbackServer
import com.bumptech.glide.c_2
import com.squareup.moshi.Moshi
import ji.AuthViewModel
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import setup.ServiceSetup

/** Base of the account tests: the app's Koin start (ServiceSetup) with the account API on a loopback server ([accountUrl]). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the test starts what it needs (Koin), not EventApplication
abstract class AccountTest {
    protected val context: Application = ApplicationProvider.getApplicationContext()
    protected val server = LoopbackServer()

    @Before
    fun startApp() {
        c_2.c = context.getSharedPreferences("default", Context.MODE_PRIVATE)
        c_2.d = context.getSharedPreferences("should_backup", Context.MODE_PRIVATE)
        c_2.e = Moshi.Builder().build()
        System.setProperty("app.sportIdUrl", accountUrl())
        startKoin { ServiceSetup(17, context, AppConfig()).invoke(this) }
    }

    @After
    fun stopApp() {
        stopKoin()
        System.clearProperty("app.sportIdUrl")
        server.close()
    }

    /** Where the app's account API is: the canned loopback server, unless a test asks the stand-in backend. */
    protected open fun accountUrl(): String = server.url

    /** An AuthViewModel built as Koin builds it, on a fresh form. */
    protected fun authViewModel() = AuthViewModel(SavedStateHandle(), GlobalContext.get().get(), GlobalContext.get().get())

    protected fun idleUntil(timeoutMillis: Long = 30_000, done: () -> Boolean) {
        nu.veldezo.event_core.testing.idleUntil(timeoutMillis = timeoutMillis, done = done)
    }
}
