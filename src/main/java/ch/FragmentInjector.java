package ch;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * SelfieFragment's Hilt base casts its component to SelfieFragment_GeneratedInjector, so this extends it.
 */
public interface FragmentInjector extends selfie.SelfieFragment_GeneratedInjector {
}
