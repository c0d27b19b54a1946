package component;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Marks every hand-kept component (application, retained, activity, fragment, service, ViewModel)
 * as a generated Hilt component, so EntryPoints.get casts it to the entry point asked for.
 */
public interface ComponentMarker extends GeneratedComponent {
}
