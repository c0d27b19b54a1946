/*
 * Holds two lookup tables that turn an enum ordinal into the case number used by GpsSessionDao's
 * enum-to-string switches: GpsTrackingService.Type DISTANCE is 1 and TIMELINE is 2, and
 * GpsSessionState Started is 1 and Paused is 2. Each table has one slot per constant. A constant
 * missing at run time is caught as NoSuchFieldError and keeps slot value 0, which those switches
 * send to their throwing default.
 */
package app.dao;

import nu.veldezo.event_core.data.model.GpsSessionState;
import nu.veldezo.event_core.gps_tracking.GpsTrackingService;

public abstract class GpsSwitchMaps {
    public static final int[] $SwitchMap$nu$veldezo$event_core$gps_tracking$GpsTrackingService$Type;
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$GpsSessionState;

    static {
        int[] typeMap = new int[GpsTrackingService.Type.values().length];
        try {
            typeMap[GpsTrackingService.Type.DISTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMap[GpsTrackingService.Type.TIMELINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$gps_tracking$GpsTrackingService$Type = typeMap;
        int[] stateMap = new int[GpsSessionState.values().length];
        try {
            stateMap[GpsSessionState.Started.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[GpsSessionState.Paused.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$GpsSessionState = stateMap;
    }
}
