/*
 * Prepares RaceReplayFragment for Hilt: the constructor fixes the fragment_race_replay layout,
 * generatedComponent makes the component once under a lock, and getContext and onGetLayoutInflater
 * return contexts wrapped by FragmentComponentManager. Each onAttach overload wraps the context
 * and then calls inject, which runs once per instance and sets the fragment's analyticsTracker
 * from the application component's analytics provider. The Activity overload also checks that a
 * kept wrapper belongs to the attaching activity.
 */
package nu.veldezo.event_core.feature.plus.compare.replay;

import dagger.hilt.internal.Preconditions;

import app.analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;


import app.di.AppSubcomponent;
import app.di.ApplicationComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;


import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;


import app.chart.RoleSelectionTracker;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_RaceReplayFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public boolean disableGetContextFix;
    /**
     * Volatile so the unlocked first check in generatedComponent never sees a half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_RaceReplayFragment() {
        super(R.layout.fragment_race_replay);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock is taken only while the manager is missing, and the
        // second check keeps two racing threads from each making one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before attach, super.getContext() is null and null is returned unless the context fix is
        // disabled.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default one, so view models asked for through it can
        // be built by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        // The wrapper and fix flag are set only on the first call, so every later call reuses the
        // first attach's context.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void inject() {
        if (!this.injected) {
            // The flag is set first because super.onAttach(Context) also runs the Activity
            // overload, so both overloads call inject within one attach.
            this.injected = true;
            // These casts throw ClassCastException if b() returns another component type or this
            // object is not a RaceReplayFragment.
            Dg.FragmentInjector injector = (Dg.FragmentInjector) generatedComponent();
            RaceReplayFragment fragment = (RaceReplayFragment) this;
            AppSubcomponent component = (AppSubcomponent) injector;
            ApplicationComponent applicationComponent = component.applicationComponent;
            // A new RoleSelectionTracker is made for this fragment around the Analytics the
            // provider yields; onViewCreated's click and observer helpers reach it through
            // analytics().
            fragment.analyticsTracker = new RoleSelectionTracker((Analytics) applicationComponent.analyticsProvider.get(), 18);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a wrapped context so the replay's views reach the fragment's
        // component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.contextWrapper;
        // A wrapper kept from an attach to another activity fails this check and throws, since it
        // would still point at that activity's component.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
