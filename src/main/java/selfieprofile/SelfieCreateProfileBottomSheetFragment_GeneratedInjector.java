package selfieprofile;

/**
 * Generated injector of SelfieCreateProfileBottomSheetFragment: Hilt_SelfieCreateProfileBottomSheetFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface SelfieCreateProfileBottomSheetFragment_GeneratedInjector {
}
