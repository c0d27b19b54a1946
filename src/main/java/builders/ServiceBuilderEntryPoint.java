package builders;

import app.di.ApplicationComponent;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Lets Hilt's ServiceComponentManager build the service component (ModuleHolder) from the
 * application component.
 */
public interface ServiceBuilderEntryPoint extends ServiceComponentManager.ServiceComponentBuilderEntryPoint {
    @Override
    default ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceCBuilder((ApplicationComponent) this);
    }
}
