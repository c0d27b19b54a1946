/*
 * Connects a sponsor-list bottom sheet to Hilt dependency injection. When the fragment attaches,
 * it wraps the host context, checks that the host activity has not changed, and resolves the
 * fragment component once. The same wrapped context is returned by getContext and is built into
 * the layout inflater. The component manager is created lazily under a lock and shared by all of
 * these paths, and the injected flag keeps the attach step from running twice.
 */
package nu.veldezo.event_core.feature.sponsor;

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

import navigation.ProfileNumberNavigation;

public abstract class Hilt_SponsorListBottomSheetFragment extends EventBaseBottomSheetFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Volatile so that the double-checked read in generatedComponent sees a fully built manager
     * published by another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean contextAvailable;
    /**
     * Set on the first attach and never cleared, so one fragment instance resolves its component
     * at most once.
     */
    public boolean injected;

    public Hilt_SponsorListBottomSheetFragment() {
        // Hands the sponsor list layout resource to the base sheet class.
        super(R.layout.fragment_sponsor_list_bottom_sheet);
        componentManagerLock = new Object();
        injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // Checked once without the lock and again inside it, so two threads racing here still
        // create only one manager.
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
        // Before the first attach, or after detach when super has no context, this returns null
        // unless contextAvailable was set earlier.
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
            // True only when the library's getContext fix is disabled; in that case the wrapper
            // keeps being returned after detach.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        if (!injected) {
            // Both onAttach overloads can run for one attachment, so setting the flag first stops
            // the second one from repeating the cast. The cast throws ClassCastException if the
            // component is not a ProfileNumberNavigation.
            injected = true;
            ((ProfileNumberNavigation) generatedComponent()).getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater;
        LayoutInflater layoutInflater;
        onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The clone carries a wrapped context, so views inflated through it resolve the fragment's
        // component and not only the activity's.
        layoutInflater = onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
        return layoutInflater;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // If an earlier attach already built a wrapper, its activity must be this one; reattaching
        // a retained instance to a new activity throws IllegalStateException.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        if (!injected) {
            injected = true;
            ((ProfileNumberNavigation) generatedComponent()).getClass();
        }
    }
}
