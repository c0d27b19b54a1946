package providers;

import app.di.AppProvider;
import app.di.ApplicationComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Builds the application component's singleton providers: binding `index` of AppProvider, made
 * once and then kept (DoubleCheck), as every @Singleton binding is; typed as the field it goes into
 * (the type that binding builds).
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Provider<T> getSingletonProvider(ApplicationComponent component, int index) {
        return (Provider<T>) DoubleCheck.provider(new AppProvider(component, index));
    }
}
