package programsheet;

/**
 * Generated injector of ProgramBottomSheetFragment: Hilt_ProgramBottomSheetFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface ProgramBottomSheetInjector {
}
