/*
 * Gives the activity component a default fragmentComponentBuilder, so Hilt's fragment component
 * manager gets a FragmentCBuilder from it.
 */
package builders;

import app.di.FeatureFlagsComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * The activity component (FeatureFlagsComponent) builds each fragment's component
 * (AppSubcomponent) for Hilt's FragmentComponentManager.
 */
public interface ActivityBuilderEntryPoint extends FragmentComponentManager.FragmentComponentBuilderEntryPoint, ActivityComponent {
    @Override
    default FragmentComponentBuilder fragmentComponentBuilder() {
        // The cast assumes this object is a FeatureFlagsComponent; any other implementer throws
        // ClassCastException here.
        FeatureFlagsComponent activityComponent = (FeatureFlagsComponent) this;
        // Both the application component and this activity component are handed on, so fragment
        // components can reach either.
        return new FragmentCBuilder(activityComponent.applicationComponent, activityComponent);
    }
}
