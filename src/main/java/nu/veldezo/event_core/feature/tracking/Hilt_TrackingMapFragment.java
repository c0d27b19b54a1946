/*
 * Wires the tracking map fragment into Hilt. On attach it prepares a ContextWrapper around the
 * host context and checks that the host activity has not changed. It then builds a
 * RoleSelectionTracker once from the Analytics instance held by the application component and
 * stores it in the TrackingMapFragment field. The component manager is created lazily under a lock
 * and shared with getContext, the inflater and the view-model factory.
 */
package nu.veldezo.event_core.feature.tracking;

import app.chart.RoleSelectionTracker;

import trackingmap.TrackingMapComponent;

import dagger.hilt.internal.Preconditions;

import app.di.AppSubcomponent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;

import app.analytics.Analytics;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_TrackingMapFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Read without the lock after creation, so volatile is needed for a safe double-checked
     * publish.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean contextAvailable;
    /**
     * Once true, neither onAttach overload builds a new RoleSelectionTracker, so the first tracker
     * lasts for the life of the instance.
     */
    public boolean injected;

    public Hilt_TrackingMapFragment() {
        // Passes fragment_tracking_map to Fragment so that it becomes this fragment's view.
        super(R.layout.fragment_tracking_map);
        componentManagerLock = new Object();
        injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // If two threads race on the first call, the inner check lets only one create the manager.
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
        // Null before attach and after detach, unless contextAvailable was set when the wrapper
        // was built.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so Hilt can create the view models it knows about, and
        // defers to the superclass factory otherwise.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeContext() {
        if (contextWrapper == null) {
            // Made once from the first attach context; later attaches to the same activity reuse
            // this wrapper.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        if (!injected) {
            // Flag first, then the tracker, so the second attach overload in one attachment does
            // not replace the tracker. The casts throw ClassCastException if this is not a
            // TrackingMapFragment or the component is not a TrackingMapComponent.
            injected = true;
            ((TrackingMapFragment) this).roleSelectionTracker = new RoleSelectionTracker((Analytics) ((AppSubcomponent) ((TrackingMapComponent) generatedComponent())).applicationComponent.analyticsProvider.get(), 3);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater;
        LayoutInflater layoutInflater2;
        layoutInflater = getLayoutInflater(bundle);
        // Views inflated with the clone resolve dependencies through the wrapped context tied to
        // this fragment.
        layoutInflater2 = layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
        return layoutInflater2;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // An earlier wrapper whose activity differs from the attaching one makes this throw
        // IllegalStateException before any tracker is created.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        if (!injected) {
            injected = true;
            ((TrackingMapFragment) this).roleSelectionTracker = new RoleSelectionTracker((Analytics) ((AppSubcomponent) ((TrackingMapComponent) generatedComponent())).applicationComponent.analyticsProvider.get(), 3);
        }
    }
}
