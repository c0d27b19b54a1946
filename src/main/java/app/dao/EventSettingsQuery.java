/*
 * Reads at most one event_settings row through a pooled Room query and turns it into
 * AnonymousSettings. Both variants read the same way: the first row's eventId, plus its settings
 * text parsed by the repository's converter, or null when no row matches. They differ only in when
 * the query goes back to the pool. The default variant releases it at the end of call, while
 * variant 0 leaves it for finalize so the same bound query can be run again.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import nu.veldezo.event_core.data.model.EventSettings;

import app.event.display.AnonymousSettings;
import androidx.room.util.CursorUtil;
import app.converter.EventListConverter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public final class EventSettingsQuery implements Callable {
    /**
     * Zero selects the reusable query and any other value the one-shot one. Both call and finalize
     * read it.
     */
    public final int variant;
    public final EventRepository repository;
    public final RoomSQLiteQuery query;

    public EventSettingsQuery(EventRepository repository, RoomSQLiteQuery query, int variant) {
        this.variant = variant;
        this.repository = repository;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (variant) {
            case 0: {
                // The false argument means the cursor is not copied into memory. The query must
                // already have its eventId bound.
                final Cursor _cursor = DBUtil.query(repository.__db, query, false);
                try {
                    // getColumnIndexOrThrow fails with IllegalArgumentException if the result
                    // lacks the column.
                    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
                    final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
                    final AnonymousSettings _result;
                    // Only the first row is used, and any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final long _tmpEventId;
                        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                        final EventSettings _tmpSettings;
                        final String _tmp;
                        // A SQL NULL reaches parse as null. If parse returns null, the read throws
                        // below instead of building settings with none.
                        if (_cursor.isNull(_cursorIndexOfSettings)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfSettings);
                        }
                        _tmpSettings = ((EventListConverter) repository.lazySerializer.getValue()).parse(_tmp);
                        if (_tmpSettings == null) {
                            throw new IllegalStateException("Expected NON-NULL 'nu.veldezo.event_core.`data`.model.EventSettings', but it was NULL.");
                        } else {
                            _result = new AnonymousSettings(_tmpEventId, _tmpSettings);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor does not release the query, so the same query can run
                    // again on the next call.
                    _cursor.close();
                }
            }
            // Same read as variant 0; only its finally block differs.
            default: {
                final Cursor _cursor = DBUtil.query(repository.__db, query, false);
                try {
                    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
                    final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
                    final AnonymousSettings _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpEventId;
                        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                        final EventSettings _tmpSettings;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfSettings)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfSettings);
                        }
                        _tmpSettings = ((EventListConverter) repository.lazySerializer.getValue()).parse(_tmp);
                        if (_tmpSettings == null) {
                            throw new IllegalStateException("Expected NON-NULL 'nu.veldezo.event_core.`data`.model.EventSettings', but it was NULL.");
                        } else {
                            _result = new AnonymousSettings(_tmpEventId, _tmpSettings);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released after close on every path, including a failed parse, so an instance
                    // of this variant must not be called twice.
                    query.release();
                }
            }
        }
    }

    // Variant 0 keeps its statement until this object is collected
    @Override
    public void finalize() throws Throwable {
        // The default variant already released its query in call, so its finalize leaves the pool
        // alone.
        switch (variant) {
            case 0:
                query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
