package viewmodel;

import app.di.FeatureFlagsComponent;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;

import di.ParentComponents;

import java.util.Map;

/**
 * The activity component's @HiltViewModel key set (featureFlags) and ViewModel component builder,
 * read by HiltViewModelFactory (hiltNavGraphViewModels goes through it).
 */
public interface ActivityKeysEntryPoint extends HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
    /** Every @HiltViewModel class the ViewModel component can build, mapped to TRUE. */
    Map<Class<?>, Boolean> featureFlags();

    @Override
    default Map<Class<?>, Boolean> getViewModelKeys() {
        return featureFlags();
    }

    @Override
    default ViewModelComponentBuilder getViewModelComponentBuilder() {
        FeatureFlagsComponent activityComponent = (FeatureFlagsComponent) this;
        return new ParentComponents(activityComponent.applicationComponent, activityComponent.serviceFactory);
    }
}
