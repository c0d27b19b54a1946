package selfieaction;

/**
 * Generated injector of SelfieActionBottomSheetFragment: Hilt_SelfieActionBottomSheetFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface SelfieActionBottomSheetFragment_GeneratedInjector {
}
