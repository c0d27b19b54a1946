package configuration

import app.config.AppConfig
import org.koin.core.context.GlobalContext

/** Fills in the AppConfig that Koin holds (registered when Koin starts, before this runs). */
object AppConfigurator {
    @JvmStatic
    fun configure(configuration: (AppConfig) -> Unit) {
        configuration(GlobalContext.get().get<AppConfig>())
    }
}
