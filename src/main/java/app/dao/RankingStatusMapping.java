/*
 * Builds two ordinal-indexed tables of case numbers that RankingDao uses to turn RankingStatus and
 * TimingType into stored text. OFFICIAL and UNOFFICIAL get 1 and 2; CHIPTIME, RACETIME and GUNTIME
 * get 1, 2 and 3. Any other slot stays 0, and a constant missing at run time is skipped by
 * catching NoSuchFieldError.
 */
package app.dao;

import nu.veldezo.event_core.data.model.RankingStatus;
import nu.veldezo.event_core.data.model.TimingType;

public abstract class RankingStatusMapping {
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$RankingStatus;
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$TimingType;

    static {
        int[] statusMap = new int[RankingStatus.values().length];
        try {
            statusMap[RankingStatus.OFFICIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[RankingStatus.UNOFFICIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$RankingStatus = statusMap;
        int[] timingMap = new int[TimingType.values().length];
        try {
            timingMap[TimingType.CHIPTIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            timingMap[TimingType.RACETIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            timingMap[TimingType.GUNTIME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$nu$veldezo$event_core$data$model$TimingType = timingMap;
    }
}
