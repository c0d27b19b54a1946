package Ug;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * RaceFinishDialogFragment's Hilt base casts its component to EventDao, so this extends it.
 */
public interface FragmentInjector extends racefinish.EventDao {
}
