package selfie;

/**
 * Generated injector of SelfieFragment: Hilt_SelfieFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface SelfieFragment_GeneratedInjector {
}
