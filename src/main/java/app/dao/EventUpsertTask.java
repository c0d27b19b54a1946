/*
 * Writes one event for EventDaos inside a transaction and returns Unit, for use as the Callable of
 * CoroutinesRoom.execute. Variant 0 inserts through the adapter in the EventDaos field named
 * database, so a conflict propagates to the caller. Every other variant, including the 1 that
 * saveEvent passes, tries overlayDao's primary insert and on a unique conflict updates through its
 * fallback, which makes it an insert-or-update.
 */
package app.dao;

import android.database.sqlite.SQLiteConstraintException;

import kotlin.Unit;

import adapter.DaoFactoryWithIndex;
import adapter.OverlayRepository;

import java.util.concurrent.Callable;

import nu.veldezo.event_core.data.model.Event;

import persistence.DispatcherPolicy;

import upsert.FallbackInserter;

public final class EventUpsertTask implements Callable {
    public final int variant;
    public final EventDaos daos;
    public final Event event;

    public EventUpsertTask(EventDaos daos, Event event, int variant) {
        this.variant = variant;
        this.daos = daos;
        this.event = event;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                {
                    EventDaos daos = this.daos;
                    // The EventDaos field named query holds the database object, and its field
                    // named database holds the index-0 insert adapter.
                    DispatcherPolicy database = daos.query;
                    database.beginTransaction();
                    try {
                        daos.database.insert(this.event);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    EventDaos daos = this.daos;
                    DispatcherPolicy database = daos.query;
                    database.beginTransaction();
                    try {
                        FallbackInserter inserter = daos.overlayDao;
                        Event event = this.event;
                        try {
                            ((DaoFactoryWithIndex) inserter.primary).insert(event);
                        } catch (SQLiteConstraintException e) {
                            // Only a unique-constraint conflict falls back to an update
                            FallbackInserter.checkUniqueConstraint(e);
                            ((OverlayRepository) inserter.fallback).update(event);
                        }
                        // Reached after either the insert or the fallback update. Any other
                        // exception skips this line, so the transaction is rolled back.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
