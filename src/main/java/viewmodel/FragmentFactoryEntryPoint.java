package viewmodel;

import app.di.AppSubcomponent;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Gives a fragment's default ViewModel factory (DefaultViewModelFactories.getFragmentFactory): the
 * same key set and ViewModel component builder as the fragment's activity component.
 */
public interface FragmentFactoryEntryPoint extends DefaultViewModelFactories.FragmentEntryPoint, FragmentComponent {
    @Override
    default DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return ((AppSubcomponent) this).featureFlagsComponent.getHiltInternalFactoryFactory();
    }
}
