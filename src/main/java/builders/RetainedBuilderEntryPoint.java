/*
 * Gives the retained component a default activityComponentBuilder that Hilt's activity component
 * manager calls for each activity.
 */
package builders;

import app.di.ServiceFactory;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * The retained component (ServiceFactory) builds each activity's component (FeatureFlagsComponent)
 * for Hilt's ActivityComponentManager.
 */
public interface RetainedBuilderEntryPoint extends ActivityComponentManager.ActivityComponentBuilderEntryPoint, ActivityRetainedComponent {
    @Override
    default ActivityComponentBuilder activityComponentBuilder() {
        // The cast assumes this is a ServiceFactory; its applicationComponent and the
        // ServiceFactory itself become the new builder's parents.
        ServiceFactory retained = (ServiceFactory) this;
        return new ActivityCBuilder(retained.applicationComponent, retained);
    }
}
