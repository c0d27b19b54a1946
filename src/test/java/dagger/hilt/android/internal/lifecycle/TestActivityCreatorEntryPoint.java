package dagger.hilt.android.internal.lifecycle;

/** Hilt's package-private activity entry point of HiltViewModelFactory, for the screen tests' stand-in components. */
public interface TestActivityCreatorEntryPoint extends HiltViewModelFactory.ActivityCreatorEntryPoint {
}
