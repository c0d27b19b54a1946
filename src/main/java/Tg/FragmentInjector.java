package Tg;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * ScanQrFragment's Hilt base casts its component to ProfileRoleSwitchMap, so this extends it.
 */
public interface FragmentInjector extends scanqr.ProfileRoleSwitchMap {
}
