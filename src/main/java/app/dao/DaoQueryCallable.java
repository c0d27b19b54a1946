package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Reads the first row of a one-row query, or null when there is none. Variant 0 reads a ranking
 * for LiveData (RankingDao) and keeps its statement for the reruns until it is collected; any
 * other variant reads a race once (RaceDao.findRaceById) and releases the statement after the read.
 */
public final class DaoQueryCallable implements Callable {
    public final Object dao;
    public final RoomSQLiteQuery query;
    public final int variant;

    public DaoQueryCallable(Object dao, RoomSQLiteQuery query, int variant) {
        this.dao = dao;
        this.query = query;
        this.variant = variant;
    }

    @Override
    public final Object call() {
        switch (variant) {
            case 0: {
                final RankingDao _dao = (RankingDao) dao;
                final Cursor _cursor = DBUtil.query(_dao.__db, query, false, null);
                try {
                    return _cursor.moveToFirst() ? _dao.readRanking(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }
            default: {
                final RaceDao _dao = (RaceDao) dao;
                final Cursor _cursor = DBUtil.query(_dao.__db, query, false, null);
                try {
                    return _cursor.moveToFirst() ? _dao.readRace(_cursor) : null;
                } finally {
                    _cursor.close();
                    query.release();
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        switch (variant) {
            case 0:
                query.release();
                return;
            default:
                super.finalize();
        }
    }
}
