/*
 * Reads the first row of a query over the favourite events cache and returns it as a
 * FavouriteEventsCache, or null when there is no row. The owning FavouriteEventsDao supplies the
 * database and the lazily created EventListConverter that turns the events column into a list. The
 * variant decides who releases the pooled statement: variant 1 releases it after each call, and
 * variant 0 keeps it for repeated calls and releases it only in finalize.
 */
package app.dao;

import android.database.Cursor;

import app.event.display.FavouriteEventsCache;

import app.converter.EventListConverter;

import androidx.room.util.CursorUtil;

import androidx.room.util.DBUtil;

import java.util.List;
import java.util.concurrent.Callable;

import persistence.DispatcherPolicy;

import androidx.room.RoomSQLiteQuery;

public final class FavouriteEventsQuery implements Callable {
    public final int variant;
    public final FavouriteEventsDao dao;
    public final RoomSQLiteQuery sqLiteStatement;

    public FavouriteEventsQuery(FavouriteEventsDao dao, RoomSQLiteQuery roomStatement, int variant) {
        this.variant = variant;
        this.dao = dao;
        this.sqLiteStatement = roomStatement;
    }

    @Override
    public final Object call() {
        switch (variant) {
            case 0:
                {
                    FavouriteEventsDao dao = this.dao;
                    Cursor cursor = DBUtil.query(dao.database, this.sqLiteStatement, false);
                    Object result;
                    try {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the result
                        // has no id or events column, before any row is read.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int eventsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "events");
                        boolean moveToFirst = cursor.moveToFirst();
                        String events = null;
                        result = null;
                        if (moveToFirst) {
                            int id = cursor.getInt(idIndex);
                            // A NULL events column leaves events null, so the converter receives
                            // null rather than a string.
                            if (!cursor.isNull(eventsIndex)) {
                                events = cursor.getString(eventsIndex);
                            }
                            List list = ((EventListConverter) dao.converter$delegate.getValue()).toEventList(events);
                            // A null list fails the whole read with IllegalStateException instead
                            // of producing a cache with no events.
                            if (list == null) {
                                throw new IllegalStateException("Expected NON-NULL 'kotlin.collections.List<nu.veldezo.event_core.`data`.model.Event>', but it was NULL.");
                            }
                            result = new FavouriteEventsCache(list, id);
                        }
                    } finally {
                        cursor.close();
                    }
                    return result;
                }
            // This is the same read as variant 0, but the statement is released together with the
            // cursor, so each instance is meant for a single call.
            default:
                {
                    FavouriteEventsDao dao = this.dao;
                    DispatcherPolicy database = dao.database;
                    RoomSQLiteQuery statement = this.sqLiteStatement;
                    Cursor cursor = DBUtil.query(database, statement, false);
                    Object result;
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int eventsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "events");
                        boolean moveToFirst = cursor.moveToFirst();
                        String events = null;
                        result = null;
                        if (moveToFirst) {
                            int id = cursor.getInt(idIndex);
                            if (!cursor.isNull(eventsIndex)) {
                                events = cursor.getString(eventsIndex);
                            }
                            List list = ((EventListConverter) dao.converter$delegate.getValue()).toEventList(events);
                            if (list == null) {
                                throw new IllegalStateException("Expected NON-NULL 'kotlin.collections.List<nu.veldezo.event_core.`data`.model.Event>', but it was NULL.");
                            }
                            result = new FavouriteEventsCache(list, id);
                        }
                    } finally {
                        cursor.close();
                        statement.release();
                    }
                    return result;
                }
        }
    }

    @Override
    public void finalize() throws Throwable {
        switch (variant) {
            case 0:
                // The repeating query keeps its statement until it is collected
                sqLiteStatement.release();
                return;
            default:
                // Other variants have already released their statement in call.
                super.finalize();
                return;
        }
    }
}
