/*
 * Persists the signed-in user's profile as a single row of scalar columns. Dates, country,
 * participants and event settings are turned into text by the shared EventListConverter.
 * saveProfile binds all 18 columns through the insertion adapter, and readProfile rebuilds the
 * Profile from a cursor for both observeProfile (LiveData) and loadProfile (one-shot). clearAll
 * empties the table through a shared DELETE statement. Writes use explicit transactions, so a
 * failing step leaves the stored profile unchanged.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nl.darkbyte.country_data.model.Country;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.Participant;
import nu.veldezo.event_core.data.model.Profile;
import nu.veldezo.shared.data.model.Gender;

import persistence.DispatcherPolicy;

/**
 * The profile table: the signed-in user's profile. The country, participants and event settings
 * are kept as JSON.
 */
public final class ProfileDao {
    /**
     * The order of these 18 names must match the 18 placeholders in the insert and the bind
     * indexes 1 to 18. Adding a column means changing all three together.
     */
    public static final String COLUMNS = "`id`,`firstName`,`lastName`,`email`,`avatarUrl`,`dateOfBirth`,`gender`,`country`,`pinCode`,`isPrivate`,`isVerified`,`newsletterSubscribed`,`followersCount`,`followingCount`,`favoriteCount`,`participant`,`linkedParticipant`,`eventSettings`";

    public final DispatcherPolicy __db;

    private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;

    /**
     * One DELETE statement reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    /**
     * Stays null until __eventListConverter() fetches it.
     */
    private EventListConverter __eventListConverter;

    public ProfileDao(DispatcherPolicy __db) {
        this.__db = __db;
        this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `profile` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Profile entity) {
                // Fetched once per bind, so every conversion in this row uses the same instance.
                final EventListConverter converter = __eventListConverter();
                statement.bindLong(1, entity.getId());
                Columns.bindText(statement, 2, entity.getFirstName());
                Columns.bindText(statement, 3, entity.getLastName());
                Columns.bindText(statement, 4, entity.getEmail());
                Columns.bindText(statement, 5, entity.getAvatarUrl());
                Columns.bindText(statement, 6, converter.fromLocalDate(entity.getDateOfBirth()));
                // The enum is stored by name, and readProfile turns it back with Gender.valueOf.
                Columns.bindText(statement, 7, entity.getGender() == null ? null : entity.getGender().name());
                Columns.bindText(statement, 8, converter.toJson(entity.getCountry(), Country.class));
                Columns.bindText(statement, 9, entity.getPinCode());
                // Booleans are stored as 1 or 0. readProfile reads them back with
                // Columns.booleanValue.
                statement.bindLong(10, entity.isPrivate() ? 1L : 0L);
                statement.bindLong(11, entity.isVerified() ? 1L : 0L);
                statement.bindLong(12, entity.getNewsletterSubscribed() ? 1L : 0L);
                statement.bindLong(13, entity.getFollowersCount());
                statement.bindLong(14, entity.getFollowingCount());
                statement.bindLong(15, entity.getFavoriteCount());
                // participant and linkedParticipant are both serialized with Participant.class,
                // matching the two fromJson calls in readProfile.
                Columns.bindText(statement, 16, converter.toJson(entity.getParticipant(), Participant.class));
                Columns.bindText(statement, 17, converter.toJson(entity.getLinkedParticipant(), Participant.class));
                Columns.bindText(statement, 18, converter.format(entity.getEventSettings()));
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM profile";
            }
        };
    }

    /**
     * Synchronized lazy fetch, so the insert thread and query threads share the first converter
     * instance obtained from the database.
     */
    private synchronized EventListConverter __eventListConverter() {
        if (__eventListConverter == null) {
            __eventListConverter = __db.getTypeConverter(EventListConverter.class);
        }
        return __eventListConverter;
    }

    /**
     * Reads columns by name from the row the cursor is on, so their order in the SELECT * result
     * does not matter. A stored gender text that is no longer a Gender constant makes valueOf
     * throw IllegalArgumentException. The three counts are stored as long and narrowed to int.
     */
    private Profile readProfile(Cursor cursor) {
        final EventListConverter converter = __eventListConverter();
        final String gender = Columns.text(cursor, "gender");
        return new Profile(
                Columns.longValue(cursor, "id"),
                Columns.text(cursor, "firstName"),
                Columns.text(cursor, "lastName"),
                Columns.text(cursor, "email"),
                Columns.text(cursor, "avatarUrl"),
                converter.toLocalDate(Columns.text(cursor, "dateOfBirth")),
                gender == null ? null : Gender.valueOf(gender),
                converter.<Country>fromJson(Columns.text(cursor, "country"), Country.class),
                Columns.text(cursor, "pinCode"),
                Columns.booleanValue(cursor, "isPrivate"),
                Columns.booleanValue(cursor, "isVerified"),
                Columns.booleanValue(cursor, "newsletterSubscribed"),
                (int) Columns.longValue(cursor, "followersCount"),
                (int) Columns.longValue(cursor, "followingCount"),
                (int) Columns.longValue(cursor, "favoriteCount"),
                converter.<Participant>fromJson(Columns.text(cursor, "participant"), Participant.class),
                converter.<Participant>fromJson(Columns.text(cursor, "linkedParticipant"), Participant.class),
                converter.parse(Columns.text(cursor, "eventSettings")));
    }

    /**
     * The stored profile, or null while none is stored.
     */
    public LiveData<Profile> observeProfile() {
        // No placeholders, so zero arguments. saveProfile replaces only a row with the same id, so
        // a second id adds a row, and LIMIT 1 with no ORDER BY then returns just one of them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM profile LIMIT 1", 0);
        return __db.getInvalidationTracker().createLiveData(new String[] {"profile"}, false, new Callable<Profile>() {
            @Override
            public Profile call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // An empty table gives null.
                    return _cursor.moveToFirst() ? readProfile(_cursor) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released when the callable is collected, because each recomputation reruns this
                // statement.
                _statement.release();
            }
        });
    }

    public Object loadProfile(Continuation<? super Profile> $completion) {
        // A fresh statement for each call, released in the finally below after its single run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM profile LIMIT 1", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Profile>() {
            @Override
            public Profile call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readProfile(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Stores the profile, replacing the stored one with the same id.
     */
    public Object saveProfile(final Profile profile, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // A throwing bind or insert skips setTransactionSuccessful, so endTransaction
                // rolls back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfProfile.insert(profile);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    public Object clearAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Acquired outside the transaction and released in the outer finally, so the
                // shared statement returns to its pool even when begin, delete or end throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // Removes every profile row. The affected-row count is not used.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearAll.release(_stmt);
                }
            }
        }, $completion);
    }
}
