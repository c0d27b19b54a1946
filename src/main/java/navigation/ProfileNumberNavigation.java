package navigation;

/**
 * Generated injector of SponsorListBottomSheetFragment: Hilt_SponsorListBottomSheetFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface ProfileNumberNavigation {
}
