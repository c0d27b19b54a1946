/*
 * Holds the ApplicationComponent and one cached provider built from Hilt's retained-lifecycle
 * factory. FeatureFlagsComponent takes one of these when it is constructed.
 */
package app.di;

import builders.RetainedBuilderEntryPoint;
import builders.RetainedLifecycleEntryPoint;

import component.ComponentMarker;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

public final class ServiceFactory implements RetainedBuilderEntryPoint, RetainedLifecycleEntryPoint, ComponentMarker {
    public final ApplicationComponent applicationComponent;
    public final ServiceFactory serviceFactory = this;
    public final dagger.internal.Provider cachedProvider;

    public ServiceFactory(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
        // DoubleCheck makes the first get() create the value, and later calls on this object
        // return that same value. The raw Provider type means callers must cast what get()
        // returns.
        this.cachedProvider = dagger.internal.DoubleCheck.provider(new ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory());
    }
}
