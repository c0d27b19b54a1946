package racedetail;

/**
 * Generated injector of TimetableFragment: Hilt_TimetableFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface RaceDetailComponent {
}
