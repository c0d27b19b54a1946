package Rg;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * ProgramBottomSheetFragment's Hilt base casts its component to ProgramBottomSheetInjector, so this extends it.
 */
public interface FragmentInjector extends programsheet.ProgramBottomSheetInjector {
}
