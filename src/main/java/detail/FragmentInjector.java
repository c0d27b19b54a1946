package detail;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * StartNumberInfoBottomSheetFragment's Hilt base casts its component to StartNumberInfoComponent, so this extends it.
 */
public interface FragmentInjector extends startnumber.StartNumberInfoComponent {
}
