/*
 * Gives the start-number info bottom sheet its Hilt wiring. Attaching builds one ContextWrapper
 * around the host context, checks it against the attaching activity, and casts the lazily created
 * component to StartNumberInfoComponent once. getContext, the layout inflater and the view-model
 * factory all route through this fragment's component. generatedComponent can be reached from any
 * of these paths in any order, because it creates its manager on first use.
 */
package nu.veldezo.event_core.feature.start_number_info;

import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;

import nu.veldezo.event_core.feature.base.EventBaseBottomSheetFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import startnumber.StartNumberInfoComponent;

public abstract class Hilt_StartNumberInfoBottomSheetFragment extends EventBaseBottomSheetFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Written at most once under componentManagerLock and read without the lock afterwards, which
     * is why it is volatile.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    /**
     * Lets getContext keep returning the wrapper after super loses its context; it is decided
     * once, when the wrapper is built.
     */
    public boolean contextAvailable;
    public boolean injected;

    public Hilt_StartNumberInfoBottomSheetFragment() {
        // Passes the start-number info layout id to the base sheet.
        super(R.layout.fragment_start_number_info_bottom_sheet);
        componentManagerLock = new Object();
        injected = false;
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second null test inside the lock covers a thread that waited here while
                // another thread created the manager.
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        // Builds the wrapper on demand if getContext is called before onAttach has done so,
        // provided a context exists.
        initializeContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory takes over creating Hilt view models and falls back to the superclass
        // factory for the rest.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeContext() {
        // Runs only once per instance; later calls reuse the first wrapper even if
        // super.getContext changes.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        if (!injected) {
            // The flag guards the component cast so that it happens once, even though both attach
            // overloads reach this check.
            injected = true;
            ((StartNumberInfoComponent) generatedComponent()).getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater;
        LayoutInflater layoutInflater;
        onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The wrapped context is made from the inflater itself, so inflated views get this
        // fragment's component.
        layoutInflater = onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
        return layoutInflater;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A null wrapper means this is the first attach, so any activity is accepted; after that,
        // a different activity fails the check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        if (!injected) {
            injected = true;
            ((StartNumberInfoComponent) generatedComponent()).getClass();
        }
    }
}
