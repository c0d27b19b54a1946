/*
 * One EntityInsertionAdapter class that serves four weather tables, picked by the table index
 * given at construction. createQuery and bind switch on the same index, so an instance always
 * pairs one table's INSERT with that table's column binding. Severity is turned into a fixed name,
 * and condition codes are turned into text through WeatherDaos. Dates and times go through the
 * EventListConverter that WeatherDaos supplies on each bind. insertAll hands a whole list to the
 * adapter's iterable insert, which binds and executes the one shared statement once per row.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.event.display.CurrentWeatherEntity;
import app.event.display.WeatherAlertEntity;
import app.event.display.WeatherDay;
import app.event.display.WeatherHourly;

import kotlin.NoWhenBranchMatchedException;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.WeatherAlertSeverity;

import persistence.DispatcherPolicy;

/**
 * WeatherDaos' four insert adapters, one per table: 0 the weather alerts, 1 the current
 * conditions, 2 the daily forecast, 3 the hourly forecast. A stored row with the same key is
 * replaced; dates go through WeatherDaos' EventListConverter, enums by name.
 */
public final class WeatherTableDao extends EntityInsertionAdapter<Object> {
    /**
     * Supplies the EventListConverter and the condition-code conversion used in bind.
     */
    public final WeatherDaos daos;
    /**
     * Valid values are 0 to 3. The constructor accepts any int, but createQuery throws for any
     * other value once Room first builds the statement.
     */
    public final int table;

    public WeatherTableDao(DispatcherPolicy database, WeatherDaos daos, int table) {
        super(database);
        this.daos = daos;
        this.table = table;
    }

    @Override
    protected String createQuery() {
        switch (table) {
            case 0: return "INSERT OR REPLACE INTO `weather_alert` (`id`,`attributionURL`,`certainty`,`countryCode`,`description`,`detailsUrl`,`eventSource`,`expireTime`,`importance`,`issuedTime`,`severity`,`source`,`urgency`,`lastUpdatedTimestamp`,`selectedEventId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1: return "INSERT OR REPLACE INTO `current_weather` (`id`,`conditionCode`,`daylight`,`humidity`,`name`,`precipitationIntensity`,`pressure`,`pressureTrend`,`temperature`,`temperatureApparent`,`temperatureDewPoint`,`uvIndex`,`visibility`,`windDirection`,`windGust`,`windSpeed`,`lastUpdatedTimestamp`,`selectedEventId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2: return "INSERT OR REPLACE INTO `weather_day` (`date`,`temperatureMax`,`temperatureMin`,`conditionCode`,`windSpeedAvg`,`humidity`,`precipitationChance`,`precipitationAmount`,`maxUvIndex`,`windSpeed`,`lastUpdatedTimestamp`,`selectedEventId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            case 3: return "INSERT OR REPLACE INTO `weather_hourly` (`dateTime`,`dayDate`,`temperature`,`humidity`,`windSpeed`,`precipitationAmount`,`uvIndex`,`conditionCode`,`lastUpdatedTimestamp`,`selectedEventId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            default: throw new IllegalArgumentException("No weather table " + table);
        }
    }

    /**
     * Goes through the mapping array indexed by ordinal, so the stored text is a fixed uppercase
     * name that does not depend on the order of the enum's constants.
     */
    private static String __WeatherAlertSeverity_enumToString(WeatherAlertSeverity value) {
        switch (WeatherMapping.$SwitchMap$nu$veldezo$event_core$data$model$WeatherAlertSeverity[value.ordinal()]) {
            case 1: return "EXTREME";
            case 2: return "SEVERE";
            case 3: return "MODERATE";
            case 4: return "MINOR";
            case 5: return "UNKNOWN";
            default: throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // Fetched once per row, so each date column of one row uses the same converter.
        final EventListConverter converter = daos.getEventListConverter();
        switch (table) {
            case 0: {
                // The cast ties the table index to its entity class. Passing a different entity to
                // this instance throws ClassCastException.
                final WeatherAlertEntity alert = (WeatherAlertEntity) entity;
                statement.bindLong(1, alert.getId());
                Columns.bindText(statement, 2, alert.getAttributionURL());
                Columns.bindText(statement, 3, alert.getCertainty());
                Columns.bindText(statement, 4, alert.getCountryCode());
                statement.bindString(5, alert.getDescription());
                statement.bindString(6, alert.getDetailsUrl());
                Columns.bindText(statement, 7, alert.getEventSource());
                // expireTime and issuedTime go through Columns.bindText, unlike the bindString
                // calls used for description, detailsUrl, severity and source.
                Columns.bindText(statement, 8, converter.fromZonedDateTime(alert.getExpireTime()));
                Columns.bindText(statement, 9, alert.getImportance());
                Columns.bindText(statement, 10, converter.fromZonedDateTime(alert.getIssuedTime()));
                statement.bindString(11, __WeatherAlertSeverity_enumToString(alert.getSeverity()));
                statement.bindString(12, alert.getSource());
                Columns.bindText(statement, 13, alert.getUrgency());
                statement.bindLong(14, alert.getLastUpdatedTimestamp());
                statement.bindLong(15, alert.getSelectedEventId());
                return;
            }
            case 1: {
                final CurrentWeatherEntity current = (CurrentWeatherEntity) entity;
                statement.bindString(1, current.getId());
                // The condition code is converted through the WeatherDaos instance, the same path
                // that the daily and hourly cases use.
                statement.bindString(2, WeatherDaos.weatherConditionToString(daos, current.getConditionCode()));
                statement.bindLong(3, current.getDaylight() ? 1L : 0L);
                statement.bindDouble(4, current.getHumidity());
                statement.bindString(5, current.getName());
                statement.bindDouble(6, current.getPrecipitationIntensity());
                statement.bindDouble(7, current.getPressure());
                statement.bindString(8, current.getPressureTrend());
                statement.bindDouble(9, current.getTemperature());
                statement.bindDouble(10, current.getTemperatureApparent());
                statement.bindDouble(11, current.getTemperatureDewPoint());
                statement.bindLong(12, current.getUvIndex());
                statement.bindDouble(13, current.getVisibility());
                statement.bindLong(14, current.getWindDirection());
                statement.bindDouble(15, current.getWindGust());
                statement.bindDouble(16, current.getWindSpeed());
                statement.bindLong(17, current.getLastUpdatedTimestamp());
                // selectedEventId goes through Columns.bindLong here, where the alert, day and
                // hourly cases use a plain bindLong.
                Columns.bindLong(statement, 18, current.getSelectedEventId());
                return;
            }
            case 2: {
                final WeatherDay day = (WeatherDay) entity;
                // The day's key column holds the converter's text form of its ZonedDateTime.
                statement.bindString(1, converter.fromZonedDateTime(day.getDate()));
                statement.bindDouble(2, day.getTemperatureMax());
                statement.bindDouble(3, day.getTemperatureMin());
                statement.bindString(4, WeatherDaos.weatherConditionToString(daos, day.getConditionCode()));
                statement.bindDouble(5, day.getWindSpeedAvg());
                statement.bindDouble(6, day.getHumidity());
                statement.bindDouble(7, day.getPrecipitationChance());
                statement.bindDouble(8, day.getPrecipitationAmount());
                statement.bindLong(9, day.getMaxUvIndex());
                statement.bindDouble(10, day.getWindSpeed());
                statement.bindLong(11, day.getLastUpdatedTimestamp());
                statement.bindLong(12, day.getSelectedEventId());
                return;
            }
            case 3: {
                final WeatherHourly hour = (WeatherHourly) entity;
                // Both the row's own time and the date of its day are stored as converter text.
                statement.bindString(1, converter.fromZonedDateTime(hour.getDateTime()));
                statement.bindString(2, converter.fromZonedDateTime(hour.getDayDate()));
                statement.bindDouble(3, hour.getTemperature());
                statement.bindDouble(4, hour.getHumidity());
                statement.bindDouble(5, hour.getWindSpeed());
                statement.bindDouble(6, hour.getPrecipitationAmount());
                statement.bindLong(7, hour.getUvIndex());
                statement.bindString(8, WeatherDaos.weatherConditionToString(daos, hour.getConditionCode()));
                statement.bindLong(9, hour.getLastUpdatedTimestamp());
                statement.bindLong(10, hour.getSelectedEventId());
                return;
            }
            default:
                throw new IllegalArgumentException("No weather table " + table);
        }
    }

    /**
     * Inserts every row of the list (the caller holds the transaction).
     */
    public final void insertAll(Iterable<?> rows) {
        // Each element must be the entity class for this instance's table, or bind throws partway.
        // Rows already inserted then stay unless the caller's transaction rolls back.
        insert((Iterable<Object>) rows);
    }
}
