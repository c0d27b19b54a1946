package builders;

import app.di.ServiceFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

/**
 * Gives Hilt the retained component's lifecycle, which it clears when the activity's retained
 * ViewModel is cleared. The one instance is ServiceFactory.cachedProvider's.
 */
public interface RetainedLifecycleEntryPoint extends HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    @Override
    default ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) ((ServiceFactory) this).cachedProvider.get();
    }
}
