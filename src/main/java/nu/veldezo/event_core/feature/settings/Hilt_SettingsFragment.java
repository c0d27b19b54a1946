package nu.veldezo.event_core.feature.settings;

import Li.d_2;

import app.analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.config.ConfigBridge;

import app.di.AppSubcomponent;
import app.di.ApplicationComponent;

import e5.e_2;

import events.tracx.jungfraumarathon.R;

import maps.GoogleMapSettings;

import ob.f_2;
import ob.j_2;

import qb.b_2;

import settings.SettingsFragment_GeneratedInjector;

import tracking.AnalyticsTracker;

import w5.X_2;

public abstract class Hilt_SettingsFragment extends Fragment implements b_2 {
    public j_2 contextWrapper;
    public boolean disableGetContextFix;
    public volatile f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_SettingsFragment() {
        super(R.layout.fragment_settings);
    }

    @Override
    public final Object b() {
        // Double-checked locking on a private lock object. volatile ensures a thread skipping the
        // lock sees a fully constructed manager.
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
        // A detached fragment gives null here, unless disableGetContextFix is set.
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
        // Set once from the first base context. Neither the wrapper nor the flag changes on a
        // later attach.
        if (this.contextWrapper == null) {
            this.contextWrapper = new j_2(super.getContext(), this);
            this.disableGetContextFix = X_2.z(super.getContext());
        }
    }

    public final void inject() {
        if (!this.injected) {
            // The flag is set before the fields are filled, so both onAttach overloads together
            // still assign them only once.
            this.injected = true;
            // These casts throw ClassCastException if b() returns another component type or this
            // object is not a SettingsFragment.
            SettingsFragment_GeneratedInjector injector = (SettingsFragment_GeneratedInjector) b();
            SettingsFragment fragment = (SettingsFragment) this;
            AppSubcomponent component = (AppSubcomponent) injector;
            ApplicationComponent applicationComponent = component.applicationComponent;
            // Each field gets a new object built from a provider of the application component.
            // Because of the injected flag, this happens once per fragment instance.
            fragment.mapSettings = new GoogleMapSettings((ConfigBridge) applicationComponent.configBridgeProvider.get());
            fragment.analyticsTracker = new AnalyticsTracker((Analytics) applicationComponent.analyticsProvider.get(), 20);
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
        j_2 fragmentContextWrapper = this.contextWrapper;
        // Read before ensureContextWrapper, so the check compares against the wrapper from any
        // earlier attach. The condition holds if there was none.
        d_2.p(fragmentContextWrapper == null || f_2.c(fragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
