package trackingmap;

/**
 * Generated injector of TrackingMapFragment: Hilt_TrackingMapFragment casts its component to it. Nothing is injected
 * through it; the fragment component implements it through the injector it lists.
 */
public interface TrackingMapComponent {
}
