/*
 * Collects what one ViewModel's component needs. The application and retained parent components
 * come through the constructor, and the SavedStateHandle and lifecycle come through the chained
 * setters. Both setters must run before build(), which throws when either value is unset.
 */
package di;

import androidx.lifecycle.SavedStateHandle;

import app.di.ApplicationComponent;
import app.di.ServiceFactory;

import components.ModelComponent;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder of one ViewModel's component: the two parent components, and the SavedStateHandle and
 * lifecycle HiltViewModelFactory sets for the ViewModel being created.
 */
public final class ParentComponents implements ViewModelComponentBuilder {
    public final ApplicationComponent singleton;
    public final ServiceFactory retained;
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;

    public ParentComponents(ApplicationComponent singleton, ServiceFactory retained) {
        this.singleton = singleton;
        this.retained = retained;
    }

    @Override
    public ParentComponents savedStateHandle(SavedStateHandle handle) {
        // checkNotNull rejects null at set time, so build never sees a null that was passed in.
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
    }

    @Override
    public ParentComponents viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
        return this;
    }

    @Override
    public ViewModelComponent build() {
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        // The lifecycle is only checked for presence; ModelComponent is built from the two parents
        // and the handle alone.
        Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
        return new ModelComponent(singleton, retained, savedStateHandle);
    }
}
