/*
 * Runs a pooled one-parameter delete for a given id inside a transaction on the calling thread,
 * returning Unit. The id is bound to the first placeholder before the transaction opens. The
 * statement goes back to its holder in the outer finally, whether the delete succeeds or throws.
 */
package app.dao;

import java.util.concurrent.Callable;

import persistence.DispatcherPolicy;
import androidx.sqlite.db.SupportSQLiteStatement;
import statements.SharedSqlStatements;

/**
 * Deletes by one id. Variant 0 expects an EventDaos and any other variant a RankingDao. A
 * mismatched dao throws ClassCastException.
 */
public final class ParameterizedDeleteCall implements Callable {
    public final int variant;
    /**
     * Cast in call to EventDaos or RankingDao according to variant, so the field is typed Object
     * to hold either.
     */
    public final Object dao;
    public final long id;

    public ParameterizedDeleteCall(Object dao, long id, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                // The statement holder comes from the dao's participantDao field and the database
                // from its query field.
                final EventDaos _dao = (EventDaos) this.dao;
                final SharedSqlStatements __preparedStmtOfDeleteParticipant = _dao.participantDao;
                final DispatcherPolicy __db = _dao.query;
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteParticipant.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                try {
                    // setTransactionSuccessful is reached only if executeUpdateDelete returns, so
                    // endTransaction rolls back a failed delete.
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteParticipant.release(_stmt);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // RankingDao's holder here is DeleteQuery index 3, DELETE FROM ranking WHERE
                // race_id=?, so id is a race id in this variant.
                final RankingDao _dao = (RankingDao) this.dao;
                final SharedSqlStatements __preparedStmtOfDeleteRaceRankings = _dao.__preparedStmtOfDeleteRaceRankings;
                final DispatcherPolicy __db = _dao.__db;
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRaceRankings.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteRaceRankings.release(_stmt);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
