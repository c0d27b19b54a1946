package app.di

import nu.veldezo.sportid.SportIdModules
import org.koin.core.module.Module

/**
 * The Koin modules of the account (sign-in) screens, loaded after the AppConfig single when Koin
 * starts (setup.ServiceSetup, and ActionHandler's kind 17).
 */
object AppModules {
    /** The modules in load order: the account screens' network, then their screens (SportIdModules). */
    @JvmStatic
    val list: List<Module> = SportIdModules.modules
}
