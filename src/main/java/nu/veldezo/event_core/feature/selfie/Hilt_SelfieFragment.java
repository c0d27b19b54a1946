package nu.veldezo.event_core.feature.selfie;

import Li.d_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import e5.e_2;

import events.tracx.jungfraumarathon.R;

import ob.f_2;
import ob.j_2;

import qb.b_2;

import selfie.SelfieFragment_GeneratedInjector;

import w5.X_2;

public abstract class Hilt_SelfieFragment extends Fragment implements b_2 {
    public j_2 contextWrapper;
    public boolean disableGetContextFix;
    public volatile f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SelfieFragment() {
        super(R.layout.fragment_selfie);
    }

    @Override
    public final Object b() {
        // Created lazily under a dedicated lock. Because the field is volatile, the unlocked first
        // read sees the finished object.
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
        // This is null while no base context exists, unless disableGetContextFix is already true.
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
        // Built only once. disableGetContextFix comes from the same context and is not recomputed
        // on later attaches.
        if (this.contextWrapper == null) {
            this.contextWrapper = new j_2(super.getContext(), this);
            this.disableGetContextFix = X_2.z(super.getContext());
        }
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            // Nothing is injected into this fragment; the component is only checked for its type.
            SelfieFragment_GeneratedInjector injector = (SelfieFragment_GeneratedInjector) b();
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
        // Each call clones the inflater around a new wrapper, separate from the contextWrapper
        // field.
        return onGetLayoutInflater.cloneInContext(new j_2(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured before ensureContextWrapper. The condition holds when no wrapper exists yet or
        // f_2.c of it is this activity.
        j_2 fragmentContextWrapper = this.contextWrapper;
        d_2.p(fragmentContextWrapper == null || f_2.c(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
