/*
 * Runs one DAO delete-all task chosen by kind. For kind 5 it casts dao to EventRepository, runs
 * its shared delete-settings statement in a transaction and returns Unit. Any other kind throws.
 */
package task;

import app.dao.EventRepository;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * The app's DAO delete-all tasks, one per kind: each runs the owning DAO's shared delete statement
 * inside one transaction. Kind 5 clears every event's settings (EventRepository.clearEvents).
 */
public final class ClearEventsTask implements Callable<Object> {
    public final int kind;
    public final Object dao;

    public ClearEventsTask(int kind, Object dao) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 5: {
                final EventRepository _dao = (EventRepository) dao;
                // The statement is acquired before the transaction and released in the outer
                // finally, so it goes back to the DAO even when beginTransaction or the delete
                // throws.
                final SupportSQLiteStatement _stmt = _dao.__deleteAllSettings.acquire();
                try {
                    _dao.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // The transaction is marked successful only after the delete returns. If
                        // the delete throws, endTransaction rolls it back.
                        _dao.__db.setTransactionSuccessful();
                    } finally {
                        _dao.__db.endTransaction();
                    }
                } finally {
                    _dao.__deleteAllSettings.release(_stmt);
                }
                return Unit.INSTANCE;
            }
            default:
                // Kind 4, for example, fails here with the kind in the message.
                throw new IllegalArgumentException("No delete task of kind " + kind);
        }
    }
}
