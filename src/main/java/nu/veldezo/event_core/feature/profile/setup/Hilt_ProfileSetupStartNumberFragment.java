/*
 * Wires dependency injection into the start-number setup fragment. It lazily creates a fragment
 * component, builds one context wrapper from the host context, and hands that wrapper to
 * getContext and to inflated views. It also routes view-model creation through Hilt's fragment
 * factory. Each attach callback builds the wrapper first and then casts the component to
 * SocketService, once per instance. Both onAttach overloads share the injected flag and the
 * wrapper, so whichever runs first does the work and the other finds it already done.
 */
package nu.veldezo.event_core.feature.profile.setup;

import dagger.hilt.internal.Preconditions;

import Og.SocketService;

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

public abstract class Hilt_ProfileSetupStartNumberFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Built once on the first attach and never cleared, so after detach it still holds the wrapper
     * of the last host.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Volatile, so a thread that sees it non-null without the lock also sees a fully constructed
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_ProfileSetupStartNumberFragment() {
        // Passing the layout id to the Fragment constructor lets the framework inflate that layout
        // in onCreateView.
        super(R.layout.fragment_profile_setup_start_number);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer test skips the lock once the manager exists, and the
        // inner test stops two racing threads from each creating one.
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
        // disableGetContextFix starts false, so before the first attach this returns null. Later,
        // a null base context returns null unless the fix flag was read as disabled, in which case
        // the cached wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read from the same base context at the moment the wrapper is built, so
            // getContext only ever consults a value taken at attach time.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // The flag is set before the cast, so a second attach through either overload skips this
        // block. A component that is not a SocketService makes the cast throw ClassCastException.
        if (!injected) {
            injected = true;
            SocketService injector = (SocketService) generatedComponent();
            ProfileSetupStartNumberFragment fragment = (ProfileSetupStartNumberFragment) this;
            injector.getClass();
        }
    }

    @NonNull
    @Override
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // The inflater is cloned with a wrapper tied to this fragment, so views inflated from it
        // get this fragment's context wrapper instead of the plain one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Throws IllegalStateException when a wrapper already exists for a different activity, as
        // happens when the same instance is attached to a second host. On the first attach the
        // wrapper is null, so the check passes.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initializeComponentContext();
        if (!injected) {
            injected = true;
            SocketService injector = (SocketService) generatedComponent();
            ProfileSetupStartNumberFragment fragment = (ProfileSetupStartNumberFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is passed in as the delegate, and the returned factory
        // is what view models requested by this fragment go through.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
