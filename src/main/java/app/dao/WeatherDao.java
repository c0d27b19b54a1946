/*
 * Stores ContactInfo as JSON in the contact_info table and watches it by event id. bindContactInfo
 * writes the row, and insertContactInfo runs the insert adapter inside a transaction. observeById
 * returns LiveData that reruns on any change to contact_info and parses the stored JSON back.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import app.session.Clock;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import nu.veldezo.event_core.data.db.Columns;
import nu.veldezo.event_core.data.model.ContactInfo;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import lazy.LazyFactory;
import providers.DaoProvider;

public final class WeatherDao {

    public final LazyHolder lazyLookup;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfWeather;
    public final DaoFactory __preparedStmtOfDeleteAll;

    public WeatherDao(DispatcherPolicy __db) {
        this.lazyLookup       = LazyFactory.create(new DaoProvider(__db, 3));
        this.__db = __db;

        this.__insertAdapterOfWeather = new DaoFactoryWithIndex(__db, this, 6);

        this.__preparedStmtOfDeleteAll = new DaoFactory(__db, 7);
    }

    /**
     * Binds a row of contact_info: the event the app shows (the one the info was fetched for) and
     * the organiser's contact details as JSON.
     */
    public final void bindContactInfo(SupportSQLiteStatement statement, ContactInfo entity) {
        // Column 1 takes the value of Clock.now() at bind time rather than a field of the entity.
        statement.bindLong(1, Clock.now());
        // The whole ContactInfo is one JSON text, and observeById reads the contactInfo column
        // back with the same class.
        statement.bindString(2, ((EventListConverter) lazyLookup.getValue()).toJson(entity, ContactInfo.class));
    }

    /**
     * Stores the contact details in place of the stored ones of the same event.
     */
    public Object insertContactInfo(final ContactInfo contactInfo, Continuation<? super Unit> $completion) {
        // The true argument has Room run the callable on its transaction executor. The inner
        // transaction then commits the single insert, or rolls it back if the insert throws.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertAdapterOfWeather.insert(contactInfo);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The contact details stored for one event, or null while there are none.
     */
    public LiveData<ContactInfo> observeById(long eventId) {
        // The id is bound once, and every rerun of the LiveData reuses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact_info WHERE eventId = ?", 1);
        _statement.bindLong(1, eventId);
        return __db.getInvalidationTracker().createLiveData(new String[] {"contact_info"}, false, new Callable<ContactInfo>() {
            @Override
            public ContactInfo call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // No row gives null. A row is parsed from requireText, and its eventId column
                    // is not read.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    return ((EventListConverter) lazyLookup.getValue()).fromJson(Columns.requireText(_cursor, "contactInfo"), ContactInfo.class);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when this callable is collected, since the LiveData reruns the
                // bound statement on each change.
                _statement.release();
            }
        });
    }
}
