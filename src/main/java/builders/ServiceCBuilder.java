/*
 * Collects the service Hilt passes in and builds a new ModuleHolder from the application
 * component, which ServiceBuilderEntryPoint gives it.
 */
package builders;

import android.app.Service;

import app.di.ApplicationComponent;
import app.di.ModuleHolder;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder of one service's component, below the application component.
 */
public final class ServiceCBuilder implements ServiceComponentBuilder {
    private final ApplicationComponent applicationComponent;
    /**
     * Set by service(); build checks it, but ModuleHolder is made without it.
     */
    private Service service;

    ServiceCBuilder(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public ServiceCBuilder service(Service service) {
        this.service = Preconditions.checkNotNull(service);
        return this;
    }

    @Override
    public ServiceComponent build() {
        // Throws IllegalStateException when service() was skipped; a null service already fails in
        // service().
        Preconditions.checkBuilderRequirement(service, Service.class);
        return new ModuleHolder(applicationComponent);
    }
}
