package app.dao;

import androidx.lifecycle.LiveData;
import nu.veldezo.event_core.data.db.EventDatabase;
import nu.veldezo.event_core.data.model.Race;
import persistence.DispatcherPolicy;

/**
 * The time DAO ClassificationRepository is built with: the race replay reads the timing of a race
 * (its start, timing loops and course) through it.
 */
public final class TimeDao {
    public final DispatcherPolicy __db;

    public TimeDao(DispatcherPolicy __db) {
        this.__db = __db;
    }

    /**
     * The stored race, or null while it is not stored; again whenever the race table changes (the
     * race DAO's query).
     */
    public LiveData<Race> observeRace(long raceId) {
        return ((EventDatabase) __db).raceDao().observeRace(raceId);
    }
}
