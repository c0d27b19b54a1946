/*
 * Collects the fragment Hilt passes in, then builds a new AppSubcomponent from the application and
 * activity components it got from ActivityBuilderEntryPoint.
 */
package builders;

import androidx.fragment.app.Fragment;

import app.di.AppSubcomponent;
import app.di.ApplicationComponent;
import app.di.FeatureFlagsComponent;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder of one fragment's component, below its activity's component.
 */
public final class FragmentCBuilder implements FragmentComponentBuilder {
    private final ApplicationComponent applicationComponent;
    private final FeatureFlagsComponent featureFlagsComponent;
    /**
     * Set only by fragment(); build requires it but does not pass it on.
     */
    private Fragment fragment;

    FragmentCBuilder(ApplicationComponent applicationComponent, FeatureFlagsComponent featureFlagsComponent) {
        this.applicationComponent = applicationComponent;
        this.featureFlagsComponent = featureFlagsComponent;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
        // A null fragment is rejected here at once.
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
    }

    @Override
    public FragmentComponent build() {
        // Throws IllegalStateException when fragment() was not called before build.
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new AppSubcomponent(applicationComponent, featureFlagsComponent);
    }
}
