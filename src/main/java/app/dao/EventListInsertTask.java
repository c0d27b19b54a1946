/*
 * Writes a list of weather rows in one transaction through one of two WeatherDaos adapters and
 * returns Unit, for use as the Callable of CoroutinesRoom.execute. Variant 0, passed by
 * insertAlerts, goes to alertDao. Every other variant goes to conditionDao; insertConditions
 * passes 1.
 */
package app.dao;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.Callable;

import persistence.DispatcherPolicy;

public final class EventListInsertTask implements Callable {
    public final int variant;
    public final WeatherDaos daos;
    /**
     * Holds the list given to the constructor; call casts it to Iterable for insertAll.
     */
    public final Object event;

    public EventListInsertTask(WeatherDaos daos, List list, int variant) {
        this.variant = variant;
        this.daos = daos;
        this.event = list;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                {
                    WeatherDaos daos = this.daos;
                    DispatcherPolicy database = daos.database;
                    database.beginTransaction();
                    try {
                        daos.alertDao.insertAll((Iterable) event);
                        // The transaction is marked successful only after insertAll returns, so a
                        // failure part way through rolls back every row of the list.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    WeatherDaos daos = this.daos;
                    DispatcherPolicy database = daos.database;
                    database.beginTransaction();
                    try {
                        daos.conditionDao.insertAll((Iterable) event);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
