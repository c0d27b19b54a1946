/*
 * Gives the application component a default retainedComponentBuilder that returns a fresh
 * ActivityRetainedCBuilder on each call.
 */
package builders;

import app.di.ApplicationComponent;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

/**
 * Lets Hilt's ActivityRetainedComponentManager build the retained component (ServiceFactory) from
 * the application component.
 */
public interface SingletonBuilderEntryPoint extends HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    @Override
    default ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The cast assumes this object is the ApplicationComponent; any other implementer throws
        // ClassCastException.
        return new ActivityRetainedCBuilder((ApplicationComponent) this);
    }
}
