/*
 * Supplies dependency injection for the QR scanning fragment. A FragmentComponentManager is
 * created on first request, and a context wrapper is built from the host context when the fragment
 * attaches. That wrapper is what getContext returns and what inflated views receive. Either attach
 * callback builds the wrapper and then casts the component to ProfileRoleSwitchMap, with the
 * injected flag keeping that to one run per instance. View models are resolved through a Hilt
 * factory layered over the framework default.
 */
package nu.veldezo.event_core.feature.qr;

import dagger.hilt.internal.Preconditions;

import scanqr.ProfileRoleSwitchMap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_ScanQrFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Holds the wrapper around the first attached host context; nothing here resets it.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    public volatile FragmentComponentManager componentManager;
    /**
     * Serves only as the monitor for building the component manager, so it is final and never
     * reassigned.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_ScanQrFragment() {
        // Handing the layout id to Fragment's constructor means the framework inflates
        // fragment_scan_qr without an onCreateView override.
        super(R.layout.fragment_scan_qr);
    }

    @Override
    public final Object generatedComponent() {
        // Only the first caller, or two racing first callers, reach the lock. The inner null test
        // ensures just one manager is created.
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
        // Before the first attach the flag is still false and the base context null, so the result
        // is null.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag comes from the same context as the wrapper, so the two are set together or
            // not at all.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Injection is skipped once the flag is true. The cast fails with ClassCastException if
        // the component does not implement ProfileRoleSwitchMap.
        if (!injected) {
            injected = true;
            ProfileRoleSwitchMap injector = (ProfileRoleSwitchMap) generatedComponent();
            ScanQrFragment fragment = (ScanQrFragment) this;
            injector.getClass();
        }
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // The inflater from getLayoutInflater(savedInstanceState) is cloned with a context wrapped
        // for this fragment.
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Passes when no wrapper exists yet or when the wrapper belongs to the same activity.
        // Otherwise checkState throws IllegalStateException, because a retained instance is being
        // attached to a new host.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ProfileRoleSwitchMap injector = (ProfileRoleSwitchMap) generatedComponent();
            ScanQrFragment fragment = (ScanQrFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The returned factory wraps the default one, so view models in this fragment go through
        // it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
