package configuration

import app.AppContext
import app.config.AppConfig
import nu.veldezo.eventapp.EventApplication

/**
 * A configuration step for AppConfigurator; [kind] picks it. Kind 2 is the app's own: the name the
 * API headers carry is the build's app name (ConfigBridge.appName), read from the application.
 */
class ConfigurationProvider(private val kind: Int) : (AppConfig) -> Unit {
    override fun invoke(config: AppConfig) {
        when (kind) {
            2 -> config.appName = (AppContext.application as EventApplication).configBridge.appName()
            else -> throw IllegalArgumentException("No configuration of kind $kind")
        }
    }
}
