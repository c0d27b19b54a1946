package Dh;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * TimetableFragment's Hilt base casts its component to RaceDetailComponent, so this extends it.
 */
public interface FragmentInjector extends racedetail.RaceDetailComponent {
}
