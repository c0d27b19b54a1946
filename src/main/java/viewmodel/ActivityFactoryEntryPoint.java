package viewmodel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

/**
 * Gives an activity's default ViewModel factory (DefaultViewModelFactories.getActivityFactory):
 * the activity component's key set and ViewModel component builder.
 */
public interface ActivityFactoryEntryPoint extends DefaultViewModelFactories.ActivityEntryPoint {
    @Override
    default DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        ActivityKeysEntryPoint keys = (ActivityKeysEntryPoint) this;
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys.getViewModelKeys(), keys.getViewModelComponentBuilder());
    }
}
