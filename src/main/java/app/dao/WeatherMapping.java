/*
 * Builds two ordinal-indexed tables of case numbers for switches over WeatherCondition and
 * WeatherAlertSeverity. Each table has one slot per constant. The listed constants get 1 upwards
 * in the order written here, and every unlisted slot stays 0. Each store sits in its own try, so a
 * constant missing at run time raises NoSuchFieldError and is skipped without stopping the rest.
 */
package app.dao;

import nu.veldezo.event_core.data.model.WeatherAlertSeverity;
import nu.veldezo.event_core.data.model.WeatherCondition;

public abstract class WeatherMapping {
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$WeatherCondition;
    public static final int[] $SwitchMap$nu$veldezo$event_core$data$model$WeatherAlertSeverity;

    static {
        // Sized by values().length, so any ordinal fits. For example, if CLEAR has ordinal 4, slot
        // 4 holds 1.
        int[] conditionMap = new int[WeatherCondition.values().length];
        try {
            conditionMap[WeatherCondition.CLEAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.CLOUDY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.FOGGY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.HAZE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.MOSTLY_CLEAR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.MOSTLY_CLOUDY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.PARTLY_CLOUDY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.SMOKY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers follow this listing, not the enum's declaration order, so RAIN gets 9
            // whatever its ordinal is.
            conditionMap[WeatherCondition.RAIN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.DRIZZLE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.SNOW.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.WINDY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.THUNDERSTORM.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.HAIL.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.ISOLATED_THUNDERSTORMS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.STRONG_STORMS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            conditionMap[WeatherCondition.BLOWING_DUST.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every store has run, so the published field never holds a
        // half-filled table.
        $SwitchMap$nu$veldezo$event_core$data$model$WeatherCondition = conditionMap;
        // The severity table repeats the pattern, from EXTREME as 1 through UNKNOWN as 5.
        int[] severityMap = new int[WeatherAlertSeverity.values().length];
        try {
            severityMap[WeatherAlertSeverity.EXTREME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            severityMap[WeatherAlertSeverity.SEVERE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            severityMap[WeatherAlertSeverity.MODERATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            severityMap[WeatherAlertSeverity.MINOR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN is a real constant with case 5. Only constants absent from this list map to
            // 0.
            severityMap[WeatherAlertSeverity.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // A lookup with a null value throws NullPointerException at ordinal(), before the table is
        // read.
        $SwitchMap$nu$veldezo$event_core$data$model$WeatherAlertSeverity = severityMap;
    }
}
