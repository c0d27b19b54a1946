/*
 * Gives test code in other packages a public static route to the package-private
 * InternalFactoryFactory constructor.
 */
package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import java.util.Map;

/** Reaches Hilt's package-private factory-factory for the screen tests' stand-in components. */
public final class HiltTestFactories {
    private HiltTestFactories() {}

    /**
     * Passes the ViewModel key set and component builder to the constructor unchanged.
     */
    public static DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory(
            Map<Class<?>, Boolean> keySet, ViewModelComponentBuilder builder) {
        return new DefaultViewModelFactories.InternalFactoryFactory(keySet, builder);
    }
}
