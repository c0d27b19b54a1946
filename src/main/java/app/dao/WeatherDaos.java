/*
 * Stores and reads weather data for events: current conditions, daily forecasts and alerts. Writes
 * go through WeatherTableDao adapters built on one database object, each inside a transaction,
 * either through EventListInsertTask or through inline callables. Reads are one-shot coroutine
 * queries that build entities from a cursor by column name. Enum columns are stored as constant
 * names and turned back by the string helpers here, and dates go through the lazily created
 * EventListConverter. replaceAlerts puts the delete of one event's alerts and the insert of the
 * new ones in a single transaction, so a failed insert leaves the old alerts in place.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.event.display.CurrentWeatherEntity;
import app.event.display.WeatherAlertEntity;
import app.event.display.WeatherDay;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.converter.EventListConverter;

import lazy.LazyHolder;

import kotlin.NoWhenBranchMatchedException;

import nu.veldezo.event_core.data.model.WeatherAlertSeverity;
import nu.veldezo.event_core.data.model.WeatherCondition;

import nu.veldezo.event_core.data.db.Columns;

import persistence.DispatcherPolicy;

import lazy.LazyFactory;

public final class WeatherDaos {
    public final LazyHolder eventListConverter$delegate;
    public final DispatcherPolicy database;
    public final WeatherTableDao alertDao;
    public final WeatherTableDao conditionDao;
    public final WeatherTableDao forecastDao;
    public final WeatherTableDao stationDao;
    private final SharedSQLiteStatement deleteAlertsOfEvent;

    public WeatherDaos(DispatcherPolicy dispatcherPolicy) {
        // The converter holder is built from a SettingsSerializerProvider; getEventListConverter
        // casts its value.
        this.eventListConverter$delegate = LazyFactory.lazy(new SettingsSerializerProvider(dispatcherPolicy, 0));
        this.database = dispatcherPolicy;
        // alertDao serves insertAlerts and replaceAlerts, conditionDao serves insertConditions,
        // and forecastDao serves insertDays.
        this.alertDao = new WeatherTableDao(dispatcherPolicy, this, 0);
        this.conditionDao = new WeatherTableDao(dispatcherPolicy, this, 1);
        this.forecastDao = new WeatherTableDao(dispatcherPolicy, this, 2);
        this.stationDao = new WeatherTableDao(dispatcherPolicy, this, 3);
        // Room compiles this delete once and reuses it while no other caller holds it;
        // replaceAlerts binds the event id and gives the statement back right after running it.
        this.deleteAlertsOfEvent = new SharedSQLiteStatement(dispatcherPolicy) {
            @Override
            protected String createQuery() {
                return "DELETE FROM weather_alert WHERE selectedEventId = ?";
            }
        };
    }

    /**
     * Exact, case-sensitive match on the five severity names. Any other string, such as "severe",
     * throws IllegalArgumentException, and null throws NullPointerException from the string
     * switch.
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
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
    }

    /**
     * Gives each condition's stored name. These 17 names are the same set that
     * stringToWeatherCondition accepts, so every written value reads back. A new constant needs a
     * case in both methods; otherwise writing it throws NoWhenBranchMatchedException and reading
     * it throws IllegalArgumentException. A null condition throws NullPointerException.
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
     * Reverse of weatherConditionToString, used by getCurrentWeather and getDays for the
     * conditionCode column.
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

    /**
     * Fetches the converter from the lazy holder; getDays and getAlerts call this once per query,
     * before walking the rows.
     */
    public final EventListConverter getEventListConverter() {
        return (EventListConverter) eventListConverter$delegate.getValue();
    }

    /**
     * Stores the weather alerts in one transaction (EventListInsertTask variant 0).
     */
    public Object insertAlerts(List<WeatherAlertEntity> alerts, Continuation<? super Unit> $completion) {
        // Variant 0 of EventListInsertTask writes through alertDao.
        return CoroutinesRoom.execute(database, true, new EventListInsertTask(this, alerts, 0), $completion);
    }

    /**
     * Stores the current conditions in one transaction (EventListInsertTask variant 1).
     */
    public Object insertConditions(List<CurrentWeatherEntity> conditions, Continuation<? super Unit> $completion) {
        // Variant 1 of EventListInsertTask writes through conditionDao.
        return CoroutinesRoom.execute(database, true, new EventListInsertTask(this, conditions, 1), $completion);
    }

    /**
     * Stores the forecast days in one transaction; a stored day of the same date and event is
     * replaced.
     */
    public Object insertDays(final List<WeatherDay> days, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // One transaction covers all days, so a failing day rolls back the whole list.
                    forecastDao.insertAll(days);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Replaces the stored alerts of one event with the given ones, in one transaction.
     */
    public Object replaceAlerts(final long eventId, final List<WeatherAlertEntity> alerts, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The delete and the insert share this transaction, so if insertAll throws, the
                // delete is rolled back too and the old alerts stay. For example, eventId 7 binds
                // to the single placeholder and removes each weather_alert row whose
                // selectedEventId is 7 before the new alerts are inserted.
                database.beginTransaction();
                try {
                    // The statement goes back to deleteAlertsOfEvent in its own finally right
                    // after the delete, so it is returned even if the delete throws.
                    final SupportSQLiteStatement _stmt = deleteAlertsOfEvent.acquire();
                    try {
                        _stmt.bindLong(1, eventId);
                        _stmt.executeUpdateDelete();
                    } finally {
                        deleteAlertsOfEvent.release(_stmt);
                    }
                    alertDao.insertAll(alerts);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The stored current conditions of one place (the row's id), or null while there are none.
     */
    public Object getCurrentWeather(String id, Continuation<? super CurrentWeatherEntity> $completion) {
        // Looks up by the string id column, not by event id; when no row matches, the result is
        // null.
        final String _sql = "SELECT * FROM current_weather WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<CurrentWeatherEntity>() {
            @Override
            public CurrentWeatherEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    // selectedEventId is read as nullable here, while getDays and getAlerts read
                    // it with longValue. uvIndex and windDirection are read as long and cast to
                    // int.
                    return new CurrentWeatherEntity(
                            Columns.requireText(_cursor, "id"),
                            stringToWeatherCondition(WeatherDaos.this, Columns.requireText(_cursor, "conditionCode")),
                            Columns.booleanValue(_cursor, "daylight"),
                            Columns.doubleValue(_cursor, "humidity"),
                            Columns.requireText(_cursor, "name"),
                            Columns.doubleValue(_cursor, "precipitationIntensity"),
                            Columns.doubleValue(_cursor, "pressure"),
                            Columns.requireText(_cursor, "pressureTrend"),
                            Columns.doubleValue(_cursor, "temperature"),
                            Columns.doubleValue(_cursor, "temperatureApparent"),
                            Columns.doubleValue(_cursor, "temperatureDewPoint"),
                            (int) Columns.longValue(_cursor, "uvIndex"),
                            Columns.doubleValue(_cursor, "visibility"),
                            (int) Columns.longValue(_cursor, "windDirection"),
                            Columns.doubleValue(_cursor, "windGust"),
                            Columns.doubleValue(_cursor, "windSpeed"),
                            Columns.longValue(_cursor, "lastUpdatedTimestamp"),
                            Columns.longOrNull(_cursor, "selectedEventId"));
                } finally {
                    _cursor.close();
                    // This is a one-shot query, so the pooled statement is released together with
                    // the cursor.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * The stored forecast days of one event, earliest first.
     */
    public Object getDays(long eventId, Continuation<? super List<WeatherDay>> $completion) {
        final String _sql = "SELECT * FROM weather_day WHERE selectedEventId = ? ORDER BY date";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, eventId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<WeatherDay>>() {
            @Override
            public List<WeatherDay> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final EventListConverter converter = getEventListConverter();
                    // The list is sized to the row count; an event with no forecast rows gives an
                    // empty list, not null.
                    final List<WeatherDay> _result = new ArrayList<WeatherDay>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Each date is parsed back with the converter that getEventListConverter
                        // returned. conditionCode must be one of the names
                        // stringToWeatherCondition accepts, or the whole read throws.
                        _result.add(new WeatherDay(
                                converter.toZonedDateTime(Columns.requireText(_cursor, "date")),
                                Columns.doubleValue(_cursor, "temperatureMax"),
                                Columns.doubleValue(_cursor, "temperatureMin"),
                                stringToWeatherCondition(WeatherDaos.this, Columns.requireText(_cursor, "conditionCode")),
                                Columns.doubleValue(_cursor, "windSpeedAvg"),
                                Columns.doubleValue(_cursor, "humidity"),
                                Columns.doubleValue(_cursor, "precipitationChance"),
                                Columns.doubleValue(_cursor, "precipitationAmount"),
                                (int) Columns.longValue(_cursor, "maxUvIndex"),
                                Columns.doubleValue(_cursor, "windSpeed"),
                                Columns.longValue(_cursor, "lastUpdatedTimestamp"),
                                Columns.longValue(_cursor, "selectedEventId")));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * The stored weather alerts of one event, most recently issued first.
     */
    public Object getAlerts(long eventId, Continuation<? super List<WeatherAlertEntity>> $completion) {
        final String _sql = "SELECT * FROM weather_alert WHERE selectedEventId = ? ORDER BY issuedTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, eventId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<WeatherAlertEntity>>() {
            @Override
            public List<WeatherAlertEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final EventListConverter converter = getEventListConverter();
                    final List<WeatherAlertEntity> _result = new ArrayList<WeatherAlertEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // expireTime and issuedTime are read as nullable text and parsed by the
                        // converter. severity must be one of the five names stringToAlertSeverity
                        // accepts, or the whole read throws.
                        _result.add(new WeatherAlertEntity(
                                Columns.longValue(_cursor, "id"),
                                Columns.text(_cursor, "attributionURL"),
                                Columns.text(_cursor, "certainty"),
                                Columns.text(_cursor, "countryCode"),
                                Columns.requireText(_cursor, "description"),
                                Columns.requireText(_cursor, "detailsUrl"),
                                Columns.text(_cursor, "eventSource"),
                                converter.toZonedDateTime(Columns.text(_cursor, "expireTime")),
                                Columns.text(_cursor, "importance"),
                                converter.toZonedDateTime(Columns.text(_cursor, "issuedTime")),
                                stringToAlertSeverity(WeatherDaos.this, Columns.requireText(_cursor, "severity")),
                                Columns.requireText(_cursor, "source"),
                                Columns.text(_cursor, "urgency"),
                                Columns.longValue(_cursor, "lastUpdatedTimestamp"),
                                Columns.longValue(_cursor, "selectedEventId")));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
