/*
 * Supplies Hilt injection for the timeline fragment. On attach it prepares a ContextWrapper,
 * checks that the host activity has not changed, and then runs inject. inject copies the
 * ConfigBridge from the application component's provider into the TimelineFragment field. The
 * component manager is created lazily and shared with getContext, the inflater and the view-model
 * factory, so these work whichever one is called first.
 */
package nu.veldezo.event_core.feature.timeline;

import dagger.hilt.internal.Preconditions;

import app.config.ConfigBridge;

import app.di.AppSubcomponent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import app.timeline2.ShopProductService;

public abstract class Hilt_TimelineFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Double-checked locking needs volatile so that a half-built manager is never seen through the
     * unlocked read.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean contextAvailable;
    /**
     * Set by inject before it assigns configBridge and never reset, so later attaches keep the
     * first ConfigBridge.
     */
    public boolean injected;

    public Hilt_TimelineFragment() {
        // Fragment's layout constructor makes the fragment inflate fragment_timeline as its view.
        super(R.layout.fragment_timeline);
        componentManagerLock = new Object();
        injected = false;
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
        // Returns null outside attachment unless contextAvailable is set, matching the plain
        // Fragment behaviour.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Computed once along with the wrapper and then reused by every later getContext call.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        // inject runs after initializeContext, so the wrapper exists before the component is
        // resolved.
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater;
        LayoutInflater layoutInflater2;
        // Uses getLayoutInflater(bundle) as the source inflater before cloning it with the wrapped
        // context.
        layoutInflater = getLayoutInflater(bundle);
        layoutInflater2 = layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
        return layoutInflater2;
    }

    public final void inject() {
        // Returns early on repeat calls, because both onAttach overloads call inject for one
        // attach.
        if (injected) {
            return;
        }
        // The casts require this instance to be a TimelineFragment and the component to be a
        // ShopProductService; if either is not, a ClassCastException is thrown.
        injected = true;
        ((TimelineFragment) this).configBridge = (ConfigBridge) ((AppSubcomponent) ((ShopProductService) generatedComponent())).applicationComponent.configBridgeProvider.get();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Throws IllegalStateException when an existing wrapper points to a different activity
        // than the one now attaching.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }
}
