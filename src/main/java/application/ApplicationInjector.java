package application;

/**
 * EventApplication's generated injector. It has no members: EventApplication.ensureInitialized
 * reads its fields from the component's providers itself.
 */
public interface ApplicationInjector {
}
