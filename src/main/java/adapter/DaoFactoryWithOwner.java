package adapter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.RankingDao;

import nu.veldezo.event_core.data.model.Ranking;
import nu.veldezo.event_core.data.model.Shortcut;

/**
 * Two adapters R8 merged into one class. Built with a DAO it is that DAO's insert adapter
 * (RankingDao: the ranking table, replacing a stored ranking); built with a slot it is a delete
 * adapter (slot 26: a stored shortcut, by id), run through handle.
 */
public final class DaoFactoryWithOwner extends EntityInsertionAdapter<Object> {
    public final Object owner;
    public final int slot;

    public DaoFactoryWithOwner(RoomDatabase database, Object owner) {
        super(database);
        this.owner = owner;
        this.slot = -1;
    }

    public DaoFactoryWithOwner(RoomDatabase database, int slot) {
        super(database);
        this.owner = null;
        this.slot = slot;
    }

    @Override
    protected String createQuery() {
        if (owner instanceof RankingDao) {
            return "INSERT OR REPLACE INTO `ranking` (" + RankingDao.COLUMNS + ") VALUES (?,?,?,?,?,?)";
        }
        switch (slot) {
            case 26: return "DELETE FROM `shortcut` WHERE `id` = ?";
            default: throw new IllegalArgumentException("No adapter in slot " + slot);
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        if (owner instanceof RankingDao) {
            ((RankingDao) owner).bindRanking(statement, (Ranking) entity);
            return;
        }
        switch (slot) {
            case 26:
                statement.bindLong(1, ((Shortcut) entity).getId());
                return;
            default:
                throw new IllegalArgumentException("No adapter in slot " + slot);
        }
    }

    /**
     * Runs the delete of a delete adapter for one entity and returns how many rows went (0 or 1).
     */
    public final int handle(Object entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            release(stmt);
        }
    }
}
