package builders;

import app.di.ApplicationComponent;
import app.di.ServiceFactory;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

/**
 * Builder of the retained component. The holder is required, as in Hilt, but ServiceFactory keeps
 * no activity-level SavedStateHandle binding, so it is not handed on.
 */
public final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final ApplicationComponent applicationComponent;
    private SavedStateHandleHolder savedStateHandleHolder;

    ActivityRetainedCBuilder(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
        return this;
    }

    @Override
    public ActivityRetainedComponent build() {
        Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
        return new ServiceFactory(applicationComponent);
    }
}
