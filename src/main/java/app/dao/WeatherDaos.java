package app.dao;

import androidx.room.CoroutinesRoom;

import app.event.display.CurrentWeatherEntity;
import app.event.display.WeatherAlertEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.converter.EventListConverter;

import lazy.LazyHolder;

import kotlin.NoWhenBranchMatchedException;

import nu.veldezo.event_core.data.model.WeatherAlertSeverity;
import nu.veldezo.event_core.data.model.WeatherCondition;

import persistence.DispatcherPolicy;

import lazy.LazyFactory;

/**
 * Weather DAOs over one DispatcherPolicy. The four table DAOs differ only by index 0 to 3.
 * EventListInsertTask writes through alertDao and conditionDao.
 */
public final class WeatherDaos {
    public final LazyHolder eventListConverter$delegate;
    public final DispatcherPolicy database;
    public final WeatherTableDao alertDao;
    public final WeatherTableDao conditionDao;
    public final WeatherTableDao forecastDao;
    public final WeatherTableDao stationDao;

    public WeatherDaos(DispatcherPolicy dispatcherPolicy) {
        // The converter is built only when getEventListConverter is first called.
        this.eventListConverter$delegate = LazyFactory.lazy(new SettingsSerializerProvider(dispatcherPolicy, 0));
        this.database = dispatcherPolicy;
        this.alertDao = new WeatherTableDao(dispatcherPolicy, this, 0);
        this.conditionDao = new WeatherTableDao(dispatcherPolicy, this, 1);
        this.forecastDao = new WeatherTableDao(dispatcherPolicy, this, 2);
        this.stationDao = new WeatherTableDao(dispatcherPolicy, this, 3);
    }

    /**
     * Turns stored text back into a severity. Matching is exact and case-sensitive. Any other
     * text, including an empty string, throws IllegalArgumentException naming the value, and null
     * throws NullPointerException from the string switch.
     */
    public static final WeatherAlertSeverity stringToAlertSeverity(WeatherDaos daos, String value) {
        switch (value) {
            case "SEVERE":
                return WeatherAlertSeverity.SEVERE;
            case "EXTREME":
                return WeatherAlertSeverity.EXTREME;
            case "MINOR":
                return WeatherAlertSeverity.MINOR;
            case "MODERATE":
                return WeatherAlertSeverity.MODERATE;
            case "UNKNOWN":
                return WeatherAlertSeverity.UNKNOWN;
            default:
                break;
        }
        // Only the default branch reaches this line, because every matched case returns.
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
    }

    /**
     * Stores each constant by its name. A new WeatherCondition constant needs a case here and in
     * stringToWeatherCondition, otherwise writing it throws NoWhenBranchMatchedException.
     */
    public static final String weatherConditionToString(WeatherDaos daos, WeatherCondition condition) {
        switch (condition) {
            case CLEAR:
                return "CLEAR";
            case CLOUDY:
                return "CLOUDY";
            case FOGGY:
                return "FOGGY";
            case HAZE:
                return "HAZE";
            case MOSTLY_CLEAR:
                return "MOSTLY_CLEAR";
            case MOSTLY_CLOUDY:
                return "MOSTLY_CLOUDY";
            case PARTLY_CLOUDY:
                return "PARTLY_CLOUDY";
            case SMOKY:
                return "SMOKY";
            case RAIN:
                return "RAIN";
            case DRIZZLE:
                return "DRIZZLE";
            case SNOW:
                return "SNOW";
            case WINDY:
                return "WINDY";
            case THUNDERSTORM:
                return "THUNDERSTORM";
            case HAIL:
                return "HAIL";
            case ISOLATED_THUNDERSTORMS:
                return "ISOLATED_THUNDERSTORMS";
            case STRONG_STORMS:
                return "STRONG_STORMS";
            case BLOWING_DUST:
                return "BLOWING_DUST";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Inverse of weatherConditionToString, for example RAIN becomes "RAIN" and then RAIN again.
     * Case order does not matter. Unknown, empty or lower-case text throws
     * IllegalArgumentException.
     */
    public static final WeatherCondition stringToWeatherCondition(WeatherDaos daos, String value) {
        switch (value) {
            case "PARTLY_CLOUDY":
                return WeatherCondition.PARTLY_CLOUDY;
            case "DRIZZLE":
                return WeatherCondition.DRIZZLE;
            case "MOSTLY_CLOUDY":
                return WeatherCondition.MOSTLY_CLOUDY;
            case "MOSTLY_CLEAR":
                return WeatherCondition.MOSTLY_CLEAR;
            case "HAIL":
                return WeatherCondition.HAIL;
            case "HAZE":
                return WeatherCondition.HAZE;
            case "RAIN":
                return WeatherCondition.RAIN;
            case "SNOW":
                return WeatherCondition.SNOW;
            case "CLEAR":
                return WeatherCondition.CLEAR;
            case "FOGGY":
                return WeatherCondition.FOGGY;
            case "SMOKY":
                return WeatherCondition.SMOKY;
            case "WINDY":
                return WeatherCondition.WINDY;
            case "ISOLATED_THUNDERSTORMS":
                return WeatherCondition.ISOLATED_THUNDERSTORMS;
            case "THUNDERSTORM":
                return WeatherCondition.THUNDERSTORM;
            case "STRONG_STORMS":
                return WeatherCondition.STRONG_STORMS;
            case "BLOWING_DUST":
                return WeatherCondition.BLOWING_DUST;
            case "CLOUDY":
                return WeatherCondition.CLOUDY;
            default:
                break;
        }
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
    }

    public final EventListConverter getEventListConverter() {
        return (EventListConverter) eventListConverter$delegate.getValue();
    }

    /**
     * Stores the weather alerts in one transaction (EventListInsertTask variant 0).
     */
    public Object insertAlerts(List<WeatherAlertEntity> alerts, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new EventListInsertTask(this, alerts, 0), $completion);
    }

    /**
     * Stores the current conditions in one transaction (EventListInsertTask variant 1).
     */
    public Object insertConditions(List<CurrentWeatherEntity> conditions, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new EventListInsertTask(this, conditions, 1), $completion);
    }
}
