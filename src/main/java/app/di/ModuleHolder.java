/*
 * Presents the service injector interfaces backed by the single ApplicationComponent it is given,
 * which it stores unchanged.
 */
package app.di;

import component.ComponentMarker;

public final class ModuleHolder implements ComponentMarker, service.ServiceInjector, foreground.ServiceInjector {
  public final ApplicationComponent applicationComponent;

  public ModuleHolder(ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
  }
}
