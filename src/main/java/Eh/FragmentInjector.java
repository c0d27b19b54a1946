package Eh;

/**
 * Injector of one entry-point fragment in the fragment component (AppSubcomponent implements it).
 * TrackingMapFragment's Hilt base casts its component to TrackingMapComponent, so this extends it.
 */
public interface FragmentInjector extends trackingmap.TrackingMapComponent {
}
