package bh;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * SavedEventsFragment's Hilt base casts its component to SavedEventsFragment_GeneratedInjector, so this extends it.
 */
public interface FragmentInjector extends savedevents.SavedEventsFragment_GeneratedInjector {
}
