/*
 * Adds dependency injection to the race-finish dialog, built on EventBaseDialogFragment. A
 * component manager is created lazily, and one context wrapper made at attach time is shared by
 * getContext and the dialog's inflater. Whichever onAttach overload runs first builds the wrapper
 * and then casts the generated component to EventDao; the shared injected flag stops that from
 * repeating. The view-model factory is swapped for a Hilt one that delegates to the framework
 * default.
 */
package nu.veldezo.event_core.feature.race_finish;

import dagger.hilt.internal.Preconditions;

import racefinish.EventDao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;

import nu.veldezo.event_core.feature.base.EventBaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_RaceFinishDialogFragment extends EventBaseDialogFragment implements GeneratedComponentManager {
    /**
     * Non-null from the first attach onward and never reset, so it outlives detach.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Starts false and is set to true by whichever attach overload runs first.
     */
    public boolean injected = false;

    public Hilt_RaceFinishDialogFragment() {
        // The dialog's layout id is passed to the base dialog class's constructor.
        super(R.layout.fragment_race_finish_dialog);
    }

    @Override
    public final Object generatedComponent() {
        // The lock is taken only while no manager exists, and the inner check prevents creating a
        // second one.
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
        // Two cases give null: no attach has happened yet (the flag is still false), or the
        // fragment is detached with the fix active. With the fix disabled, a detached dialog still
        // reports its old wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        // Skipped once the wrapper exists, so calling it from both attach overloads and from
        // getContext is harmless.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Because the flag is set before the cast, a second attach will not fetch the component
        // again. A component that is not an EventDao makes the cast throw ClassCastException.
        if (!injected) {
            injected = true;
            EventDao injector = (EventDao) generatedComponent();
            RaceFinishDialogFragment fragment = (RaceFinishDialogFragment) this;
            injector.getClass();
        }
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // The base dialog's inflater is cloned with this fragment's wrapper, so the dialog's
        // inflated views get that wrapped context.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Throws IllegalStateException if the existing wrapper belongs to another activity, which
        // means the instance was reattached to a new host. A first attach passes because the
        // wrapper is still null.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initializeComponentContext();
        if (!injected) {
            injected = true;
            EventDao injector = (EventDao) generatedComponent();
            RaceFinishDialogFragment fragment = (RaceFinishDialogFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory receives the default factory as its delegate and is used for this
        // dialog's view models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
