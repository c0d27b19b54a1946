/*
 * Runs one shared delete statement of a LivePassingDao with a single timestamp argument inside a
 * database transaction, and returns Unit so it can serve as the Callable that
 * CoroutinesRoom.execute expects. LivePassingDao.deleteBefore builds it with variant 0. The
 * statement comes from that DAO's query factory and is handed back to it when the call ends,
 * whether or not the delete succeeds.
 */
package app.dao;

import kotlin.Unit;

import java.util.concurrent.Callable;

import persistence.DispatcherPolicy;

import androidx.sqlite.db.SupportSQLiteStatement;

import statements.SharedSqlStatements;

public final class DeleteByTimestampTask implements Callable {
    public final int variant;
    public final LivePassingDao owner;
    public final long timestamp;

    public DeleteByTimestampTask(LivePassingDao owner, long timestamp, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                {
                    LivePassingDao owner = this.owner;
                    SharedSqlStatements statements = owner.query;
                    DispatcherPolicy database = owner.database;
                    // The timestamp is bound before the transaction opens. The outer finally gives
                    // the statement back to the factory even when the delete or a transaction call
                    // throws, so the next caller can acquire it.
                    SupportSQLiteStatement statement = statements.acquire();
                    statement.bindLong(1, timestamp);
                    try {
                        database.beginTransaction();
                        try {
                            // setTransactionSuccessful is reached only after the delete returns,
                            // so a failing delete leaves the transaction unmarked and
                            // endTransaction rolls it back.
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        statements.release(statement);
                    }
                    return Unit.INSTANCE;
                }
            // Every variant other than 0 comes here and runs the same steps.
            default:
                {
                    LivePassingDao owner = this.owner;
                    SharedSqlStatements statements = owner.query;
                    DispatcherPolicy database = owner.database;
                    SupportSQLiteStatement statement = statements.acquire();
                    statement.bindLong(1, timestamp);
                    try {
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        statements.release(statement);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
