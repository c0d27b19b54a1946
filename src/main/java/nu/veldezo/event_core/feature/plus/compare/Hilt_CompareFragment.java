/*
 * Hilt base that CompareFragment extends: it supplies the fragment's component, wraps its context
 * and inflater, and routes default view models through Hilt. The attach path wraps the base
 * context once and then calls inject, whose flag keeps it to one run. getContext then serves the
 * wrapper, and generatedComponent builds its manager lazily on whichever thread asks first.
 */
package nu.veldezo.event_core.feature.plus.compare;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import events.tracx.jungfraumarathon.R;

/**
 * Hilt base of CompareFragment: it fixes the layout, creates the fragment's component on demand, wraps the
 * fragment's context, and has nothing to inject.
 */
public abstract class Hilt_CompareFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Set on the first attach and kept thereafter; getContext and the onAttach(Activity) check
     * both depend on it.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * volatile pairs with the lock in generatedComponent, so an unlocked reader never sees a
     * half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_CompareFragment() {
        // Fragment's default onCreateView inflates fragment_compare from this id, which
        // CompareFragment relies on instead of its own onCreateView.
        super(R.layout.fragment_compare);
    }

    @Override
    public final Object generatedComponent() {
        // The unlocked test is the fast path once the manager exists; the locked recheck keeps
        // creation to one manager.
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
        // A detached fragment answers null unless the fix is disabled. That flag is only set
        // alongside the wrapper, so in that case the earlier wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!injected) {
            // Flag first: when the second onAttach overload runs in the same attach, it skips the
            // body.
            injected = true;
            // Nothing is injected into this fragment; the component is only checked for its type.
            zg.FragmentInjector injector = (zg.FragmentInjector) generatedComponent();
            CompareFragment fragment = (CompareFragment) this;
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Compares with the wrapper from any earlier attach before initializeComponentContext
        // runs; a different activity makes checkState throw with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
