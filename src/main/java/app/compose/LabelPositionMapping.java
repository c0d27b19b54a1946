/*
 * Builds once, at class load, an array indexed by each marker label position's ordinal that gives
 * a fixed case number from 1 to 5, so a switch on the array keeps working if the enum's constants
 * are reordered.
 */
package app.compose;

import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker;

// Ordinal lookup table for switches over the marker label position.
public abstract class LabelPositionMapping {
    public static final int[] $SwitchMap$com$patrykandpatrick$vico$core$cartesian$marker$DefaultCartesianMarker$LabelPosition;

    static {
        // Sized from values() so every ordinal has a slot; a slot never set stays 0 and matches no
        // numbered case.
        int[] ordinals = new int[DefaultCartesianMarker.LabelPosition.values().length];
        try {
            // A constant missing at runtime throws NoSuchFieldError, which is swallowed so the
            // rest still get their numbers; without Top, Bottom still maps to 2.
            ordinals[DefaultCartesianMarker.LabelPosition.Top.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DefaultCartesianMarker.LabelPosition.Bottom.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DefaultCartesianMarker.LabelPosition.AroundPoint.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DefaultCartesianMarker.LabelPosition.AbovePoint.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DefaultCartesianMarker.LabelPosition.BelowPoint.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$patrykandpatrick$vico$core$cartesian$marker$DefaultCartesianMarker$LabelPosition = ordinals;
    }
}
