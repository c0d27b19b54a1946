package xh;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * SponsorListBottomSheetFragment's Hilt base casts its component to ProfileNumberNavigation, so this extends it.
 */
public interface FragmentInjector extends navigation.ProfileNumberNavigation {
}
