package nu.veldezo.event_core.feature.selfie_create_profile;

import Li.d_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import e5.e_2;

import events.tracx.jungfraumarathon.R;

import nu.veldezo.event_core.feature.base.EventBaseBottomSheetFragment;

import ob.f_2;
import ob.j_2;

import qb.b_2;

import selfieprofile.SelfieCreateProfileBottomSheetFragment_GeneratedInjector;

import w5.X_2;

public abstract class Hilt_SelfieCreateProfileBottomSheetFragment extends EventBaseBottomSheetFragment implements b_2 {
    public j_2 contextWrapper;
    public boolean disableGetContextFix;
    public volatile f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SelfieCreateProfileBottomSheetFragment() {
        super(R.layout.fragment_selfie_create_profile_bottom_sheet);
    }

    @Override
    public final Object b() {
        // The manager is created at most once. volatile gives threads that skip the lock a fully
        // published reference.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new f_2(this);
                }
            }
        }
        return this.componentManager.b();
    }

    @Override
    public final Context getContext() {
        // This returns null when detached, unless disableGetContextFix was true when the wrapper
        // was built.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return e_2.k(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        // The wrapper is built once. The flag is taken from the same base context and is kept even
        // if a later attach brings another one.
        if (this.contextWrapper == null) {
            this.contextWrapper = new j_2(super.getContext(), this);
            this.disableGetContextFix = X_2.z(super.getContext());
        }
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set first, so repeated attaches do not redo this step.
            this.injected = true;
            // Nothing is injected into this fragment; the component is only checked for its type.
            SelfieCreateProfileBottomSheetFragment_GeneratedInjector injector = (SelfieCreateProfileBottomSheetFragment_GeneratedInjector) b();
            SelfieCreateProfileBottomSheetFragment fragment = (SelfieCreateProfileBottomSheetFragment) this;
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
        // Every call wraps the inflater in a fresh wrapper, so inflated views never use the
        // contextWrapper field.
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(new j_2(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a first attach the wrapper is null and the condition holds. After that it holds only
        // if f_2.c of the old wrapper is this activity.
        j_2 fragmentContextWrapper = this.contextWrapper;
        d_2.p(fragmentContextWrapper == null || f_2.c(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
