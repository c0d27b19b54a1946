package savedevents;

/**
 * Generated injector of SavedEventsFragment: Hilt_SavedEventsFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface SavedEventsFragment_GeneratedInjector {
}
