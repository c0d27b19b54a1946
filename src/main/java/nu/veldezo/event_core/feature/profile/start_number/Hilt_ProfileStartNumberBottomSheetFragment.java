/*
 * Adds dependency injection to the start-number bottom sheet, which builds on
 * EventBaseBottomSheetFragment. A component manager is created on first demand and reused. A
 * context wrapper built at attach time is shared by getContext and by the inflater used for the
 * sheet's views. On attach the wrapper is built, then the component is fetched and cast to
 * ProfileNumberNavigation. The injected flag limits that step to one run even though two attach
 * overloads can run. View-model lookup is routed through Hilt's fragment factory.
 */
package nu.veldezo.event_core.feature.profile.start_number;

import dagger.hilt.internal.Preconditions;

import startnumber.ProfileNumberNavigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import events.tracx.jungfraumarathon.R;

import nu.veldezo.event_core.feature.base.EventBaseBottomSheetFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_ProfileStartNumberBottomSheetFragment extends EventBaseBottomSheetFragment implements GeneratedComponentManager {
    /**
     * Stays null until the first attach supplies a base context; from then on it is the context
     * this sheet reports.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Shared by both onAttach overloads, so injection runs once per instance no matter which
     * callback arrives first.
     */
    public boolean injected = false;

    public Hilt_ProfileStartNumberBottomSheetFragment() {
        // The layout id goes to the base sheet class's constructor.
        super(R.layout.fragment_profile_start_number_bottom_sheet);
    }

    @Override
    public final Object generatedComponent() {
        // The unlocked check keeps the common path lock-free. The check inside the lock ensures
        // only one FragmentComponentManager is ever assigned.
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
        // Example: before any attach both the base context and the flag are null/false, so null
        // comes back. After detach with the fix disabled, the old wrapper is returned instead.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            // Must run while a base context exists, which is why both attach paths call this only
            // after super.onAttach.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Flipping the flag before doing the work means a repeated attach cannot cast or fetch the
        // component again.
        if (!injected) {
            injected = true;
            ProfileNumberNavigation injector = (ProfileNumberNavigation) generatedComponent();
            ProfileStartNumberBottomSheetFragment fragment = (ProfileStartNumberBottomSheetFragment) this;
            injector.getClass();
        }
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // This wraps whatever inflater the base sheet class supplies, so views inflated for the
        // sheet use a context wrapped for this fragment.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Guards against reattaching a retained instance to a new activity. If a wrapper exists
        // and its activity differs from the one passed in, checkState throws IllegalStateException
        // with the given message.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        // A no-op if the Context overload already built the wrapper.
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ProfileNumberNavigation injector = (ProfileNumberNavigation) generatedComponent();
            ProfileStartNumberBottomSheetFragment fragment = (ProfileStartNumberBottomSheetFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework default factory serves as the fallback delegate inside the factory
        // returned for this sheet.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
