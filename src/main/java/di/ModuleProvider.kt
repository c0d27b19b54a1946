package di

import android.app.Application
import app.di.ApplicationComponent
import context.AppContext
import dagger.hilt.android.internal.managers.ComponentSupplier
import modules.AppModule

/**
 * Supplies the application component to EventApplication's ApplicationComponentManager, which
 * calls get() once, on the first generatedComponent(). `kind` 1 is the application's supplier.
 */
class ModuleProvider(val kind: Int, val application: Application) : ComponentSupplier {
    override fun get(): Any = ApplicationComponent(AppModule(application), AppContext())
}
