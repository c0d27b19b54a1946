/*
 * Collects the activity Hilt passes in, then builds a FeatureFlagsComponent from the application
 * and retained components it was made with; RetainedBuilderEntryPoint creates it.
 */
package builders;

import android.app.Activity;

import app.di.ApplicationComponent;
import app.di.FeatureFlagsComponent;
import app.di.ServiceFactory;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder of one activity's component, below the activity's retained component.
 */
public final class ActivityCBuilder implements ActivityComponentBuilder {
    private final ApplicationComponent applicationComponent;
    private final ServiceFactory serviceFactory;
    /**
     * Set only through activity(); build checks it but does not pass it to the component.
     */
    private Activity activity;

    ActivityCBuilder(ApplicationComponent applicationComponent, ServiceFactory serviceFactory) {
        this.applicationComponent = applicationComponent;
        this.serviceFactory = serviceFactory;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
        // A null activity fails here at once rather than later in build.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
    }

    @Override
    public ActivityComponent build() {
        // Throws IllegalStateException when activity() was never called before build.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new FeatureFlagsComponent(applicationComponent, serviceFactory);
    }
}
