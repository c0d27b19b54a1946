/*
 * Attaching runs the setup in order: the superclass attaches first, the wrapped context is built
 * once, then inject takes configBridge from the application component and stores it on the
 * fragment, ahead of the subclass's view code that reads it. generatedComponent creates the
 * FragmentComponentManager lazily under a lock. getContext and the layout inflater give out
 * contexts wrapped around this fragment, so lookups through them reach its component.
 */
package nu.veldezo.event_core.feature.event_detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.lifecycle.ViewModelProvider;
import app.config.ConfigBridge;
import app.di.AppSubcomponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import events.tracx.jungfraumarathon.R;
import nu.veldezo.event_core.feature.base.EventBaseBottomSheetFragment;

/**
 * Hilt base of EventDetailBottomSheetFragment: it fixes the layout, creates the fragment's component on demand, wraps the
 * fragment's context, and injects configBridge once per instance.
 */
public abstract class Hilt_EventDetailBottomSheetFragment extends EventBaseBottomSheetFragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * volatile so a thread that skips the lock in generatedComponent still sees a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Set first thing in inject, so configBridge is assigned once per instance even when both
     * onAttach overloads run.
     */
    public boolean injected = false;

    public Hilt_EventDetailBottomSheetFragment() {
        super(R.layout.fragment_event_detail_bottom_sheet);
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before attach this keeps the plain Fragment behaviour of returning null, unless the flag
        // says otherwise; after attach the wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read from the host context only together with building the wrapper;
            // later calls change neither.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The component is checked for the injector type; configBridge comes from the application-level
            // provider, the one instance the whole app shares.
            Pf.FragmentInjector injector = (Pf.FragmentInjector) generatedComponent();
            ((EventDetailBottomSheetFragment) this).configBridge = (ConfigBridge) ((AppSubcomponent) injector).applicationComponent.configBridgeProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a wrapper around the host's inflater, so views inflated from
        // this fragment's layout reach its component through their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A second attach must come from the same activity the existing wrapper was built on; a
        // different one throws IllegalStateException, while the first attach passes because no
        // wrapper exists yet.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory stays the fallback for view models Hilt does not provide.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
