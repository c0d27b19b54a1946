package service;

import dagger.hilt.android.components.ServiceComponent;

/**
 * Injector of an entry-point service in the service component (ModuleHolder implements it); it
 * also makes ModuleHolder the ServiceComponent that Hilt's ServiceComponentManager builds.
 */
public interface ServiceInjector extends ServiceComponent {
}
