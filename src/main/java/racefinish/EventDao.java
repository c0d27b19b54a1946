package racefinish;

/**
 * Generated injector of RaceFinishDialogFragment: Hilt_RaceFinishDialogFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface EventDao {
}
