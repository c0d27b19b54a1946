package providers;

import app.di.AppProvider;
import app.di.ApplicationComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Builds the application component's singleton providers: binding `index` of AppProvider, made
 * once and then kept (DoubleCheck), as every @Singleton binding is.
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    public static Provider<Object> getSingletonProvider(ApplicationComponent component, int index) {
        return DoubleCheck.provider(new AppProvider(component, index));
    }
}
