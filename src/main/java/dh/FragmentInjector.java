package dh;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * SelfieActionBottomSheetFragment's Hilt base casts its component to SelfieActionBottomSheetFragment_GeneratedInjector, so this extends it.
 */
public interface FragmentInjector extends selfieaction.SelfieActionBottomSheetFragment_GeneratedInjector {
}
