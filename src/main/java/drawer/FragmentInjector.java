package drawer;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * SelfieCreateProfileBottomSheetFragment's Hilt base casts its component to SelfieCreateProfileBottomSheetFragment_GeneratedInjector, so this extends it.
 */
public interface FragmentInjector extends selfieprofile.SelfieCreateProfileBottomSheetFragment_GeneratedInjector {
}
