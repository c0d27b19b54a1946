package app.dao;

import persistence.DispatcherPolicy;

/**
 * The time DAO ClassificationRepository is built with. No caller in the app reads or writes
 * through it, so it holds only the database it was built on.
 */
public final class TimeDao {
    public final DispatcherPolicy __db;

    public TimeDao(DispatcherPolicy __db) {
        this.__db = __db;
    }
}
