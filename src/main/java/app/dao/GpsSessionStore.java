/*
 * Room insert adapter for the gps_session table. createQuery supplies the six-column statement,
 * and bind hands each session to GpsSessionDao.bindSession, which has to fill the placeholders in
 * the listed column order.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.event.display.GpsLiveTrackingSession;

/**
 * GpsSessionDao's insert adapter: a session replaces the stored one with the same id.
 */
public final class GpsSessionStore extends EntityInsertionAdapter<GpsLiveTrackingSession> {
    /**
     * Kept only so that bind can reach bindSession on each insert.
     */
    public final GpsSessionDao dao;

    public GpsSessionStore(RoomDatabase database, GpsSessionDao dao) {
        super(database);
        this.dao = dao;
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `gps_session` (`id`,`participantId`,`race`,`lastPassing`,`serviceType`,`state`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, GpsLiveTrackingSession entity) {
        dao.bindSession(statement, entity);
    }
}
