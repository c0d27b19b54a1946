package host;

/**
 * Injector of the other entry-point activity in the activity component (FeatureFlagsComponent
 * implements it). It has no members.
 */
public interface HostInjector {
}
