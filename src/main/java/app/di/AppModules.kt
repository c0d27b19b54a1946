package app.di

import org.koin.core.module.Module

/**
 * The Koin modules of the account (sign-in) screens, loaded after the AppConfig single when Koin
 * starts (setup.ServiceSetup, and ActionHandler's kind 17).
 */
object AppModules {
    /**
     * The modules in load order. The account screens' declarations (the modules of
     * app.participant2.LambdaDispatcher, kinds 6 to 9) are not in the build yet, so none is listed.
     */
    @JvmStatic
    val list: List<Module> = emptyList()
}
