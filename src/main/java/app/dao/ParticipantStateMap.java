/*
 * Holds a lookup table from ParticipantState ordinal to a case number for a switch over
 * ParticipantState. The numbers run from 1 for BEFORE through 9 for DID_NOT_START, in the order
 * set below. The table has one slot per constant, and a constant missing at run time is caught as
 * NoSuchFieldError and keeps slot value 0, which matches none of those case numbers.
 */
package app.dao;

import nu.veldezo.event_core.data.model.ParticipantState;

public abstract class ParticipantStateMap {
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$ParticipantState;

    static {
        int[] stateMap = new int[ParticipantState.values().length];
        try {
            stateMap[ParticipantState.BEFORE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.DURING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.RESUMED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.PAUSED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.AFTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.FINISHED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.DID_NOT_FINISH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.DISQUALIFIED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[ParticipantState.DID_NOT_START.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$ParticipantState = stateMap;
    }
}
