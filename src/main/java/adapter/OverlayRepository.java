package adapter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.EventDaos;
import app.dao.RaceDao;

import nu.veldezo.event_core.data.model.Event;
import nu.veldezo.event_core.data.model.Race;

/**
 * The DAOs' update adapters, one per slot: every column of the row with the entity's id is
 * rewritten; a row that is not stored is left alone. Slot 3 updates events (the fallback of the
 * event upsert), slot 5 races.
 */
public final class OverlayRepository extends EntityDeletionOrUpdateAdapter<Object> {
    public final Object owner;
    public final int slot;

    public OverlayRepository(RoomDatabase database, Object owner, int slot) {
        super(database);
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    protected String createQuery() {
        switch (slot) {
            case 3: return "UPDATE OR ABORT `event` SET " + EventDaos.SET_COLUMNS + " WHERE `id` = ?";
            case 5: return "UPDATE OR ABORT `race` SET " + RaceDao.SET_COLUMNS + " WHERE `id` = ?";
            default: throw new IllegalArgumentException("No update adapter in slot " + slot);
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        switch (slot) {
            case 3:
                ((EventDaos) owner).bindEvent(statement, (Event) entity);
                statement.bindLong(32, ((Event) entity).getId());
                return;
            case 5:
                ((RaceDao) owner).bindRace(statement, (Race) entity);
                statement.bindLong(20, ((Race) entity).getId());
                return;
            default:
                throw new IllegalArgumentException("No update adapter in slot " + slot);
        }
    }

    /**
     * Rewrites the stored row of the entity and returns how many rows changed (0 or 1).
     */
    public final int update(Object entity) {
        return handle(entity);
    }
}
