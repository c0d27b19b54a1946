/*
 * Room access to the participant table. Each write goes through write(), which runs its body
 * inside a transaction on Room's coroutine path. The insert adapter replaces rows, the deletion
 * adapter removes rows by id, and a shared statement empties the table. Reads are either one-shot
 * suspending queries that release their statement after the read, or tracker-driven LiveData
 * (observe and observeById) that rerun one bound statement on every change to the table and
 * release it only in finalize. bindParticipant and readParticipant map the columns of COLUMNS,
 * storing nested objects as JSON through the lazily fetched EventListConverter.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.data.model.ParticipantProfile;
import nu.veldezo.event_core.data.model.ParticipantState;
import nu.veldezo.event_core.data.model.Race;
import nu.veldezo.event_core.data.model.Split;
import nu.veldezo.shared.data.model.Gender;

import persistence.DispatcherPolicy;

/**
 * The participant table: the participants the user follows (isFollowing), the user's own and the
 * ones the app refreshed. The nested race, event, profile, positions and splits are kept as JSON.
 */
public final class ParticipantDao {
    /**
     * This order matches the placeholders of the insert and the indexes 1 to 28 in
     * bindParticipant, so adding or moving a column means changing all three together.
     * readParticipant looks columns up by name, so its argument order follows the Participant
     * constructor instead.
     */
    public static final String COLUMNS = "`id`,`raceId`,`firstName`,`lastName`,`displayName`,`bib`,`description`,`gender`,`state`,`race`,`event`,`profile`,`positions`,`splits`,`scheduledStart`,`actualStart`,`startTime`,`finishTime`,`distance`,`pausedAt`,`isMe`,`isFollowing`,`isFavourite`,`isHidden`,`isTrackable`,`profileVisible`,`plusMember`,`externalId`";

    /**
     * List<Split> type used both to write and to read the splits column, so both directions go
     * through Moshi's list adapter for Split.
     */
    private static final Type SPLITS = EventListConverter.listOf(Split.class);

    public final DispatcherPolicy __db;

    private final EntityInsertionAdapter<Participant> __insertionAdapterOfParticipant;

    /**
     * Only the id is bound for a delete, so any Participant carrying a stored id removes that row,
     * whatever its other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<Participant> __deletionAdapterOfParticipant;

    /**
     * One compiled statement reused by deleteAll. Each acquire must be paired with a release,
     * which deleteAll does in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private EventListConverter __eventListConverter;

    public ParticipantDao(DispatcherPolicy __db) {
        this.__db = __db;
        this.__insertionAdapterOfParticipant = new EntityInsertionAdapter<Participant>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `participant` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Participant entity) {
                bindParticipant(statement, entity);
            }
        };
        this.__deletionAdapterOfParticipant = new EntityDeletionOrUpdateAdapter<Participant>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `participant` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Participant entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM participant";
            }
        };
    }

    /**
     * Synchronized lazy lookup, so the converter is fetched from the database once even when reads
     * and writes on different threads ask for it at the same time.
     */
    private synchronized EventListConverter __eventListConverter() {
        if (__eventListConverter == null) {
            __eventListConverter = __db.getTypeConverter(EventListConverter.class);
        }
        return __eventListConverter;
    }

    /**
     * Gender and state are stored as enum names, and readParticipant maps them back with valueOf.
     * Renaming a constant therefore makes rows stored under the old name fail to read, because
     * valueOf throws IllegalArgumentException.
     */
    private void bindParticipant(SupportSQLiteStatement statement, Participant entity) {
        final EventListConverter converter = __eventListConverter();
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getRaceId());
        Columns.bindText(statement, 3, entity.getFirstName());
        Columns.bindText(statement, 4, entity.getLastName());
        Columns.bindText(statement, 5, entity.getDisplayName());
        Columns.bindText(statement, 6, entity.getBib());
        Columns.bindText(statement, 7, entity.getDescription());
        // A null gender binds null here instead of calling name(), and readParticipant turns that
        // back into a null Gender.
        Columns.bindText(statement, 8, entity.getGender() == null ? null : entity.getGender().name());
        statement.bindString(9, entity.getState().name());
        // Each nested object becomes JSON of its own class. readParticipant passes the same Class
        // to fromJson, so the two places must change together.
        Columns.bindText(statement, 10, converter.toJson(entity.getRace(), Race.class));
        Columns.bindText(statement, 11, converter.toJson(entity.getEvent(), Participant.EventInfo.class));
        Columns.bindText(statement, 12, converter.toJson(entity.getProfile(), ParticipantProfile.class));
        // positions and splits use bindString and are read with requireText, so these two columns
        // are expected to always hold text.
        statement.bindString(13, converter.toJson(entity.getPositions(), Participant.Positions.class));
        statement.bindString(14, converter.toJson(entity.getSplits(), SPLITS));
        Columns.bindText(statement, 15, converter.fromZonedDateTime(entity.getScheduledStart()));
        Columns.bindText(statement, 16, converter.fromZonedDateTime(entity.getActualStart()));
        Columns.bindText(statement, 17, converter.fromZonedDateTime(entity.getStartTime()));
        Columns.bindText(statement, 18, converter.fromZonedDateTime(entity.getFinishTime()));
        Columns.bindDouble(statement, 19, entity.getDistance());
        Columns.bindText(statement, 20, converter.fromZonedDateTime(entity.getPausedAt()));
        // Booleans are stored as 1 or 0. The isFollowing = 1 filters in the queries below depend
        // on this.
        statement.bindLong(21, entity.isMe() ? 1L : 0L);
        statement.bindLong(22, entity.isFollowing() ? 1L : 0L);
        statement.bindLong(23, entity.isFavourite() ? 1L : 0L);
        statement.bindLong(24, entity.isHidden() ? 1L : 0L);
        statement.bindLong(25, entity.isTrackable() ? 1L : 0L);
        // profileVisible is a nullable Boolean, so it goes through a helper instead of 1/0, and
        // booleanOrNull reads it back so that null is kept.
        Columns.bindBoolean(statement, 26, entity.getProfileVisible());
        statement.bindLong(27, entity.getPlusMember() ? 1L : 0L);
        Columns.bindText(statement, 28, entity.getExternalId());
    }

    private Participant readParticipant(Cursor cursor) {
        final EventListConverter converter = __eventListConverter();
        // Read as nullable text, so a NULL column gives a null Gender rather than a valueOf call.
        final String gender = Columns.text(cursor, "gender");
        final Participant.Positions positions = converter.fromJson(Columns.requireText(cursor, "positions"), Participant.Positions.class);
        final List<Split> splits = converter.fromJson(Columns.requireText(cursor, "splits"), SPLITS);
        return new Participant(
                Columns.longValue(cursor, "id"),
                Columns.longValue(cursor, "raceId"),
                Columns.text(cursor, "firstName"),
                Columns.text(cursor, "lastName"),
                Columns.text(cursor, "displayName"),
                Columns.text(cursor, "bib"),
                Columns.text(cursor, "description"),
                gender == null ? null : Gender.valueOf(gender),
                ParticipantState.valueOf(Columns.requireText(cursor, "state")),
                converter.<Race>fromJson(Columns.text(cursor, "race"), Race.class),
                converter.<Participant.EventInfo>fromJson(Columns.text(cursor, "event"), Participant.EventInfo.class),
                converter.<ParticipantProfile>fromJson(Columns.text(cursor, "profile"), ParticipantProfile.class),
                positions,
                splits,
                converter.toZonedDateTime(Columns.text(cursor, "scheduledStart")),
                converter.toZonedDateTime(Columns.text(cursor, "actualStart")),
                converter.toZonedDateTime(Columns.text(cursor, "startTime")),
                converter.toZonedDateTime(Columns.text(cursor, "finishTime")),
                Columns.doubleOrNull(cursor, "distance"),
                converter.toZonedDateTime(Columns.text(cursor, "pausedAt")),
                Columns.booleanValue(cursor, "isMe"),
                Columns.booleanValue(cursor, "isFollowing"),
                Columns.booleanValue(cursor, "isFavourite"),
                Columns.booleanValue(cursor, "isHidden"),
                Columns.booleanValue(cursor, "isTrackable"),
                Columns.booleanOrNull(cursor, "profileVisible"),
                Columns.booleanValue(cursor, "plusMember"),
                Columns.text(cursor, "externalId"));
    }

    private List<Participant> readParticipants(Cursor cursor) {
        // Sized to the row count. The cursor starts before the first row, so moveToNext visits
        // each row once. An empty result gives an empty list, never null.
        final List<Participant> _result = new ArrayList<Participant>(cursor.getCount());
        while (cursor.moveToNext()) {
            _result.add(readParticipant(cursor));
        }
        return _result;
    }

    /**
     * Shared by every write. The body runs between beginTransaction and endTransaction and is
     * marked successful only if it returns, so a body that throws is rolled back. true asks
     * CoroutinesRoom for a transaction, and the Object result follows the suspend convention for
     * Java callers.
     */
    private Object write(final Callable<Unit> body, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    body.call();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Stores the participant; a stored one with the same id is replaced.
     */
    public Object insertParticipant(final Participant participant, Continuation<? super Unit> $completion) {
        return write(new Callable<Unit>() {
            @Override
            public Unit call() {
                __insertionAdapterOfParticipant.insert(participant);
                return Unit.INSTANCE;
            }
        }, $completion);
    }

    /**
     * Stores the participant as it is now, whether or not a row with its id was stored before.
     */
    public Object update(Participant participant, Continuation<? super Unit> $completion) {
        // INSERT OR REPLACE removes a clashing row and inserts the new one, so an update replaces
        // the whole row and does not change single columns.
        return insertParticipant(participant, $completion);
    }

    public Object insertAll(final List<Participant> participants, Continuation<? super Unit> $completion) {
        return write(new Callable<Unit>() {
            @Override
            public Unit call() {
                // The whole list is stored in one transaction: on failure none of it is kept. If
                // the list holds two participants with the same id, the later one ends up stored.
                __insertionAdapterOfParticipant.insert(participants);
                return Unit.INSTANCE;
            }
        }, $completion);
    }

    /**
     * Removes the stored participant with this participant's id.
     */
    public Object delete(final Participant participant, Continuation<? super Unit> $completion) {
        return write(new Callable<Unit>() {
            @Override
            public Unit call() {
                __deletionAdapterOfParticipant.handle(participant);
                return Unit.INSTANCE;
            }
        }, $completion);
    }

    public Object deleteParticipants(final List<Participant> participants, Continuation<? super Unit> $completion) {
        return write(new Callable<Unit>() {
            @Override
            public Unit call() {
                // The id of each participant is bound and executed in turn within the one
                // transaction. An id that is not stored deletes nothing and raises no error.
                __deletionAdapterOfParticipant.handleMultiple(participants);
                return Unit.INSTANCE;
            }
        }, $completion);
    }

    public Object deleteAll(Continuation<? super Unit> $completion) {
        return write(new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is taken for this call and given back in finally, even if
                // the delete throws, so the next deleteAll can reuse it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                try {
                    _stmt.executeUpdateDelete();
                } finally {
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
                return Unit.INSTANCE;
            }
        }, $completion);
    }

    public Object getById(long id, Continuation<? super Participant> $completion) {
        // One-shot read. The statement is released right after the cursor closes, because it will
        // not run again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant WHERE id = ?", 1);
        _statement.bindLong(1, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the read outside a transaction. The signal is handed to CoroutinesRoom
        // together with the callable.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Participant>() {
            @Override
            public Participant call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // moveToFirst is false for an id that is not stored, which gives null.
                    return _cursor.moveToFirst() ? readParticipant(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * The followed participants of one race, read once.
     */
    public Object getFollowingByRace(long raceId, Continuation<? super List<Participant>> $completion) {
        // Same filter as observeFollowingByRace, read once. isFollowing = 1 matches the 1 that
        // bindParticipant binds for true.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant WHERE isFollowing = 1 AND raceId = ?", 1);
        _statement.bindLong(1, raceId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Participant>>() {
            @Override
            public List<Participant> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readParticipants(_cursor);
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    public LiveData<List<Participant>> observeFollowingByRace(long raceId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant WHERE isFollowing = 1 AND raceId = ?", 1);
        _statement.bindLong(1, raceId);
        return observe(_statement);
    }

    public LiveData<List<Participant>> observeFollowing() {
        // There is nothing to bind, so the statement is acquired with 0 arguments and handed
        // straight to observe.
        return observe(RoomSQLiteQuery.acquire("SELECT * FROM participant WHERE isFollowing = 1", 0));
    }

    /**
     * The stored participants with this id or this external id (a null one matches none); again
     * whenever the participant table changes.
     */
    public LiveData<List<Participant>> observeByIdOrExternalId(long id, String externalId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant WHERE id = ? OR externalId = ?", 2);
        _statement.bindLong(1, id);
        // For example, id 7 with a null external id returns only the rows whose id is 7.
        if (externalId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, externalId);
        }
        return observe(_statement);
    }

    /**
     * One participant, or null while it is not stored; again whenever the participant table changes.
     */
    public LiveData<Participant> observeById(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM participant WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // Bound once and reused for every rerun the tracker triggers, so the statement is released
        // in finalize and not after each read.
        return __db.getInvalidationTracker().createLiveData(new String[] {"participant"}, false, new Callable<Participant>() {
            @Override
            public Participant call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readParticipant(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Takes ownership of a statement the caller has already bound. Callers must not release it,
     * because each rerun reuses it until finalize.
     */
    private LiveData<List<Participant>> observe(final RoomSQLiteQuery _statement) {
        // Watching the whole participant table means any write to it, even for another race or
        // participant, reruns the query and emits a new list.
        return __db.getInvalidationTracker().createLiveData(new String[] {"participant"}, false, new Callable<List<Participant>>() {
            @Override
            public List<Participant> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Every rerun builds a new list from the cursor, so the LiveData emits fresh
                    // Participant objects after each change.
                    return readParticipants(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
