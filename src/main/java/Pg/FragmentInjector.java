package Pg;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * ProfileStartNumberBottomSheetFragment's Hilt base casts its component to ProfileNumberNavigation, so this extends it.
 */
public interface FragmentInjector extends startnumber.ProfileNumberNavigation {
}
