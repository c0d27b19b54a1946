/*
 * Provides injection support for the program bottom sheet on top of EventBaseBottomSheetFragment.
 * It owns a lazily built FragmentComponentManager and a single context wrapper derived from the
 * host context. getContext, the layout inflater and the attach callbacks all read that wrapper.
 * Attaching builds the wrapper, then casts the generated component to ProgramBottomSheetInjector
 * exactly once, guarded by the injected flag. The default view-model factory is replaced by one
 * from Hilt that delegates to it.
 */
package nu.veldezo.event_core.feature.program;

import dagger.hilt.internal.Preconditions;

import programsheet.ProgramBottomSheetInjector;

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

public abstract class Hilt_ProgramBottomSheetFragment extends EventBaseBottomSheetFragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    /**
     * Captured alongside the wrapper and left at false until then, which keeps getContext
     * returning null before attach.
     */
    public boolean disableGetContextFix;
    /**
     * Written at most once under the lock and read without it. Being volatile makes that unlocked
     * read see a finished object.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_ProgramBottomSheetFragment() {
        // The sheet's layout resource is handed to the base constructor here.
        super(R.layout.fragment_program_bottom_sheet);
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        // Every call after the first reuses the same manager, so callers always get the component
        // from that one manager.
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null whenever the base context is null and the fix is active. If the fix was
        // read as disabled, the wrapper built on the last attach is returned even while detached.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        // The null check makes this idempotent: the second attach callback, or a later getContext,
        // leaves the existing wrapper and flag untouched.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // A false flag means no injection has happened on this instance yet. Setting it first
        // prevents a repeat from the other attach overload.
        if (!injected) {
            injected = true;
            ProgramBottomSheetInjector injector = (ProgramBottomSheetInjector) generatedComponent();
            ProgramBottomSheetFragment fragment = (ProgramBottomSheetFragment) this;
            injector.getClass();
        }
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // The base class's inflater is cloned around a fragment-scoped wrapper, so views inflated
        // for the sheet get this fragment's context wrapper.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Reading componentContext before initializeComponentContext is deliberate. On a first
        // attach it is null and passes; on a later attach to another activity, checkState throws
        // IllegalStateException.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ProgramBottomSheetInjector injector = (ProgramBottomSheetInjector) generatedComponent();
            ProgramBottomSheetFragment fragment = (ProgramBottomSheetFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory wraps the framework default, which is passed as its delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
