/*
 * Keeps the database and a deletion adapter built from it with index 26, and defines no queries of
 * its own.
 */
package app.dao;

import adapter.DaoFactoryWithOwner;
import persistence.DispatcherPolicy;

public final class EventDao {

    public final DispatcherPolicy __db;
    public final DaoFactoryWithOwner __deletionAdapterOfEventEntity;

    public EventDao(DispatcherPolicy __db) {
        this.__db = __db;

        this.__deletionAdapterOfEventEntity = new DaoFactoryWithOwner(__db, 26);
    }
}
