package setup

import android.app.Application
import app.config.AppConfig
import app.di.AppModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.module

/**
 * The app's Koin declaration, applied to the Koin application before it starts. Kind 17 (the only
 * one) is the same declaration as ActionHandler's kind 17: [application] as the Android context,
 * [config] as a single ahead of the modules of AppModules.list.
 */
class ServiceSetup(
    private val kind: Int,
    private val application: Application,
    private val config: AppConfig,
) : (KoinApplication) -> Unit {
    override fun invoke(koinApplication: KoinApplication) {
        when (kind) {
            17 -> {
                koinApplication.androidContext(application.applicationContext)
                koinApplication.modules(module { single { config } }, *AppModules.list.toTypedArray())
            }
            else -> throw IllegalArgumentException("No Koin declaration of kind $kind")
        }
    }
}
