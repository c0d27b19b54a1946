package startnumber;

/**
 * Generated injector of StartNumberInfoBottomSheetFragment: Hilt_StartNumberInfoBottomSheetFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface StartNumberInfoComponent {
}
