/*
 * Hilt injection for MainActivity runs in three steps. The constructor registers a context
 * listener that calls inject() as creation begins. inject() asks generatedComponent(), which
 * builds componentManager on first use, for the application's Moshi and ConfigBridge providers.
 * onCreate then takes the SavedStateHandleHolder from the same manager, and onDestroy clears it,
 * so the manager must exist before onCreate reads from it.
 */
package screen;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.di.FeatureFlagsComponent;

import com.squareup.moshi.Moshi;

import app.config.ConfigBridge;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import gg.ActivityInjector;

import nu.veldezo.event_core.feature.main.MainActivity;

/**
 * Hilt base of MainActivity: builds the activity's component on demand, injects moshi and
 * configBridge once a context is available, and gives the activity's ViewModels their factory.
 */
public abstract class MainBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Volatile is needed for the double-checked locking in componentManager(): without it, a
     * thread could see a manager that is not fully constructed.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Makes inject() run once: a later call leaves the fields as the first call set them.
     */
    public boolean injected = false;

    public MainBaseActivity() {
        super();
        // Injection waits for the context: the application and its component exist by then.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
        // A recreated activity hands the retained holder its new creation extras.
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is assigned only in onCreate, so this check keeps onDestroy from failing when
        // it never was.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // generatedComponent() returns Object; a component of any other class throws
            // ClassCastException here.
            FeatureFlagsComponent component = (FeatureFlagsComponent) (ActivityInjector) generatedComponent();
            // This base can only be extended by MainActivity: any other subclass fails at this
            // cast.
            MainActivity activity = (MainActivity) this;
            activity.moshi = (Moshi) component.applicationComponent.moshiProvider.get();
            activity.configBridge = (ConfigBridge) component.applicationComponent.configBridgeProvider.get();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory creates the Hilt ViewModels and hands every other ViewModel to the
        // default factory passed in.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
