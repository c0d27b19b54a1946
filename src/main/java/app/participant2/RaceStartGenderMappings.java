/*
 * Fills two lookup arrays at class load, one per enum, turning each constant's ordinal into a
 * fixed case number: GUNTIME 1 and CHIPTIME 2, MALE 1 and FEMALE 2.
 */
package app.participant2;

import nu.veldezo.event_core.data.model.RaceStartType;
import nu.veldezo.shared.data.model.Gender;

// Ordinal lookup tables for switches over the race start type and gender.
public abstract class RaceStartGenderMappings {
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$RaceStartType;
    public static final int[] $SwitchMap$nu$veldezo$shared$data$model$Gender;

    static {
        // Sized from values(), so any other constant of the enum keeps 0 and matches no numbered
        // case; a named constant missing at runtime is skipped through the caught
        // NoSuchFieldError.
        int[] startTypes = new int[RaceStartType.values().length];
        try {
            startTypes[RaceStartType.GUNTIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startTypes[RaceStartType.CHIPTIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$RaceStartType = startTypes;
        int[] genders = new int[Gender.values().length];
        try {
            genders[Gender.MALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            genders[Gender.FEMALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$shared$data$model$Gender = genders;
    }
}
