package Og;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * It has no members: the fragment's Hilt base injects fields through the component itself.
 */
public interface DialogInjector {
}
