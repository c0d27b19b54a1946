package app.dao;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * RaceDao's write tasks, one per kind, each inside one transaction: kind 5 inserts one race
 * (dao, race), kind 7 a list of races (races, dao), so a failing race rolls the whole list back.
 */
public final class TimetableCacheWriteTask implements Callable<Object> {
    public final int kind;
    public final Object first;
    public final Object second;

    public TimetableCacheWriteTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 5: {
                final RaceDao _dao = (RaceDao) first;
                _dao.__db.beginTransaction();
                try {
                    _dao.__insertAdapterOfRace.insert(second);
                    _dao.__db.setTransactionSuccessful();
                } finally {
                    _dao.__db.endTransaction();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                final RaceDao _dao = (RaceDao) second;
                _dao.__db.beginTransaction();
                try {
                    _dao.__insertAdapterOfRace.insert((Iterable) first);
                    _dao.__db.setTransactionSuccessful();
                } finally {
                    _dao.__db.endTransaction();
                }
                return Unit.INSTANCE;
            }
            default:
                throw new IllegalArgumentException("No race write task of kind " + kind);
        }
    }
}
