package gg;

/**
 * MainActivity's injector in the activity component (FeatureFlagsComponent implements it).
 * MainBaseActivity casts its component to it before filling MainActivity's fields.
 */
public interface ActivityInjector {
}
