package nu.veldezo.event_core.feature.saved_events;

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

import savedevents.SavedEventsFragment_GeneratedInjector;

import w5.X_2;

public abstract class Hilt_SavedEventsFragment extends Fragment implements b_2 {
    public j_2 contextWrapper;
    public boolean disableGetContextFix;
    public volatile f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SavedEventsFragment() {
        super(R.layout.fragment_saved_events);
    }

    @Override
    public final Object b() {
        // Double-checked locking. The field is volatile, so a thread that skips the lock sees a
        // fully built instance, and only one is ever created.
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
        // With no base context this returns null, unless disableGetContextFix was set when the
        // wrapper was made.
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
        // The wrapper and the flag are set once, from the context present at the first call, and
        // are never refreshed.
        if (this.contextWrapper == null) {
            this.contextWrapper = new j_2(super.getContext(), this);
            this.disableGetContextFix = X_2.z(super.getContext());
        }
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before the work, so a second onAttach does not repeat it.
            this.injected = true;
            // Nothing is injected into this fragment; the component is only checked for its type.
            SavedEventsFragment_GeneratedInjector injector = (SavedEventsFragment_GeneratedInjector) b();
            SavedEventsFragment fragment = (SavedEventsFragment) this;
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
        // Read before ensureContextWrapper, so the check sees a wrapper left by an earlier attach.
        // On the first attach it is null and the condition holds.
        j_2 fragmentContextWrapper = this.contextWrapper;
        d_2.p(fragmentContextWrapper == null || f_2.c(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
