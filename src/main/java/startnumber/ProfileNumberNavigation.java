package startnumber;

/**
 * Generated injector of ProfileStartNumberBottomSheetFragment: Hilt_ProfileStartNumberBottomSheetFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface ProfileNumberNavigation {
}
