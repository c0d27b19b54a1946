/*
 * Maps DynamicOverlayType constants, by ordinal, to fixed case numbers for switch lookups: TRACX
 * gets 1, JUICHMOMENT gets 2 and all others get 0. A constant absent at run time is skipped.
 */
package app.dao;

import nu.veldezo.event_core.data.model.DynamicOverlayType;

public abstract class DynamicOverlayTypeMapping {
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$DynamicOverlayType;

    static {
        int[] typeMap = new int[DynamicOverlayType.values().length];
        try {
            typeMap[DynamicOverlayType.TRACX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[DynamicOverlayType.JUICHMOMENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$DynamicOverlayType = typeMap;
    }
}
