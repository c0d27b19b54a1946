package scanqr;

/**
 * Generated injector of ScanQrFragment: Hilt_ScanQrFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface ProfileRoleSwitchMap {
}
