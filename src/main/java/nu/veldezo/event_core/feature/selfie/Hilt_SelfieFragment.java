/*
 * Ties the fragment to a Hilt fragment component and passes fragment_selfie to the androidx
 * Fragment constructor, which inflates it in its default onCreateView. The component is made on
 * first request in generatedComponent. Both onAttach overloads build one context wrapper for this
 * fragment and then run inject, and flags keep each of those steps to a single run per instance.
 * getContext, the layout inflater and the view-model factory are all routed through that wrapper
 * or through Hilt.
 */
package nu.veldezo.event_core.feature.selfie;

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

import selfie.SelfieFragment_GeneratedInjector;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_SelfieFragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public boolean disableGetContextFix;
    /**
     * Volatile so a thread that skips the lock in generatedComponent still sees a completely
     * constructed manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SelfieFragment() {
        super(R.layout.fragment_selfie);
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Only one manager is ever built per fragment: the lock plus the second null check
            // cover two threads that both passed the first check.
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
        // Before attach the base context is null and the fix flag is still false, so null is
        // returned rather than building a wrapper from a null context.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        // Both fields are set only on the first call, and the flag is read from the same base
        // context the wrapper wraps.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the casts, so the nested onAttach(Activity) call made during
            // onAttach(Context) leaves this body for one run only.
            this.injected = true;
            // Nothing is injected into this fragment; the component is only checked for its type.
            SelfieFragment_GeneratedInjector injector = (SelfieFragment_GeneratedInjector) generatedComponent();
            SelfieFragment fragment = (SelfieFragment) this;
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
        // The cloned inflater carries a wrapper around this fragment, so views inflated with it
        // get a context tied to the fragment rather than the bare activity context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.contextWrapper;
        // Checks that any wrapper cached by an earlier attach belongs to this same activity, and
        // throws IllegalStateException if it does not.
        Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
