package nu.veldezo.event_core.feature.selfie_action;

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

import selfieaction.SelfieActionBottomSheetFragment_GeneratedInjector;

import w5.X_2;

public abstract class Hilt_SelfieActionBottomSheetFragment extends EventBaseBottomSheetFragment implements b_2 {
    public j_2 contextWrapper;
    public boolean disableGetContextFix;
    public volatile f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SelfieActionBottomSheetFragment() {
        super(R.layout.fragment_selfie_action_bottom_sheet);
    }

    @Override
    public final Object b() {
        // The outer check avoids locking once the manager exists, and the inner check stops two
        // threads from both creating one.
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
        // With no base context this returns null. If disableGetContextFix is set, the wrapper is
        // returned instead.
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
        // The first call fixes both contextWrapper and disableGetContextFix for the life of this
        // instance.
        if (this.contextWrapper == null) {
            this.contextWrapper = new j_2(super.getContext(), this);
            this.disableGetContextFix = X_2.z(super.getContext());
        }
    }

    protected void inject() {
        if (!this.injected) {
            // Setting the flag first keeps the casts below to a single run, even when both
            // onAttach overloads fire.
            this.injected = true;
            // Nothing is injected into this fragment; the component is only checked for its type.
            SelfieActionBottomSheetFragment_GeneratedInjector injector = (SelfieActionBottomSheetFragment_GeneratedInjector) b();
            SelfieActionBottomSheetFragment fragment = (SelfieActionBottomSheetFragment) this;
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
        return onGetLayoutInflater.cloneInContext(new j_2(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the wrapper from any earlier attach. It must be read before ensureContextWrapper,
        // or the comparison would always see the new one.
        j_2 fragmentContextWrapper = this.contextWrapper;
        d_2.p(fragmentContextWrapper == null || f_2.c(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
