package app.settings;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * SettingsFragment's Hilt base casts its component to SettingsFragment_GeneratedInjector, so this extends it.
 */
public interface FragmentInjector extends settings.SettingsFragment_GeneratedInjector {
}
