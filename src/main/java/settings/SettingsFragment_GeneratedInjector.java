package settings;

/**
 * Generated injector of SettingsFragment: Hilt_SettingsFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface SettingsFragment_GeneratedInjector {
}
