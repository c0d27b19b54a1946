/*
 * Provides Hilt setup for the timetable fragment. Attaching wraps the host context once, checks
 * that the host activity is the same, and casts the lazily created component to
 * RaceDetailComponent once. No field of the fragment is assigned. getContext hands out the
 * wrapper, the inflater is rebuilt around a wrapped context, and view models come from Hilt's
 * factory on top of the default one.
 */
package nu.veldezo.event_core.feature.timetable;

import racedetail.RaceDetailComponent;

import dagger.hilt.internal.Preconditions;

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

public abstract class Hilt_TimetableFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Stays null until generatedComponent first runs; it is created under the lock and then read
     * without the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock;
    public boolean contextAvailable;
    /**
     * Guards the attach-time cast; it is never set back to false, so the cast happens at most once
     * per instance.
     */
    public boolean injected;

    public Hilt_TimetableFragment() {
        // fragment_timetable becomes the content layout through Fragment's layout constructor.
        super(R.layout.fragment_timetable);
        componentManagerLock = new Object();
        injected = false;
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // With volatile and the lock, concurrent first calls still produce only one
                // FragmentComponentManager.
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // The null result signals an unattached fragment unless contextAvailable keeps the wrapper
        // available.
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
            // After the first attach, the wrapper is tied to the context seen then; later attaches
            // reuse it.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        if (!injected) {
            // Setting the flag before the cast means a second attach overload skips the cast even
            // if the cast threw the first time.
            injected = true;
            ((RaceDetailComponent) generatedComponent()).getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater;
        LayoutInflater layoutInflater2;
        layoutInflater = getLayoutInflater(bundle);
        // The clone, rather than the original inflater, is returned, so layout inflation resolves
        // the fragment component.
        layoutInflater2 = layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
        return layoutInflater2;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must lead to this same activity, or
        // IllegalStateException is raised.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        if (!injected) {
            injected = true;
            ((RaceDetailComponent) generatedComponent()).getClass();
        }
    }
}
