package foreground;

/**
 * Injector of the foreground entry-point service in the service component (ModuleHolder
 * implements it). It has no members.
 */
public interface ServiceInjector {
}
