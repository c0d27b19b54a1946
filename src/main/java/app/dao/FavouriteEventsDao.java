/*
 * Reads and writes the favourite_events_cache table. getFavouriteEventsCache runs a one-shot
 * FavouriteEventsQuery (variant 1) that reads the first row. saveFavouriteEvents runs a write task
 * inside a transaction. bindCache turns a cache into statement arguments and stores its event list
 * as JSON through the lazily created EventListConverter.
 */
package app.dao;

import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;

import app.event.display.FavouriteEventsCache;

import com.google.android.gms.measurement.internal.q0_2;

import lazy.LazyHolder;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import adapter.DaoFactory;

import adapter.DaoFactoryWithIndex;

import java.util.TreeMap;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;

import persistence.DispatcherPolicy;

import androidx.room.CoroutinesRoom;

import persistence.RoomDispatchers;

import androidx.room.RoomSQLiteQuery;

import persistence.RoomTransactionBlock;

import providers.DaoProvider;

import lazy.LazyFactory;

public final class FavouriteEventsDao {
    public final LazyHolder converter$delegate;
    public final DispatcherPolicy database;
    public final DaoFactoryWithIndex favouriteEventDao;

    public FavouriteEventsDao(DispatcherPolicy dispatcherPolicy) {
        this.converter$delegate = LazyFactory.lazy(new DaoProvider(dispatcherPolicy, 9));
        this.database = dispatcherPolicy;
        this.favouriteEventDao = new DaoFactoryWithIndex(dispatcherPolicy, this, 9);
        new DaoFactory(dispatcherPolicy, 12);
    }

    public final Object getFavouriteEventsCache(Continuation<? super FavouriteEventsCache> continuation) {
        TreeMap statementPool = RoomSQLiteQuery.queryPool;
        // The SQL has no placeholders, so the argument count is zero; LIMIT 1 means at most one
        // cache row is read.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favourite_events_cache LIMIT 1", 0);
        CancellationSignal signal = new CancellationSignal();
        // Variant 1 releases the statement after its single run, so nothing here releases it.
        FavouriteEventsQuery query = new FavouriteEventsQuery(this, statement, 1);
        return CoroutinesRoom.execute(database, false, signal, query, continuation);
    }

    public final Object saveFavouriteEvents(FavouriteEventsCache favouriteEventsCache, Continuation continuation) {
        q0_2 task = new q0_2(17, this, favouriteEventsCache, false);
        DispatcherPolicy database = this.database;
        boolean isOpen = database.isOpen();
        Unit unit = Unit.INSTANCE;
        Object result;
        // Run directly inside an open transaction, otherwise on the transaction context
        if (isOpen && database.inTransaction()) {
            task.call();
            result = unit;
        } else {
            // Otherwise the task runs inside a RoomTransactionBlock on the database's transaction
            // context, and withContext may suspend and return COROUTINE_SUSPENDED.
            result = BuildersKt.withContext(RoomDispatchers.transactionContext(continuation.getContext(), RoomDispatchers.transactionKey, database), new RoomTransactionBlock(task, null), continuation);
        }
        // The suspension marker must be passed up unchanged so the caller suspends; a finished run
        // is reported as Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return unit;
    }

    /**
     * Binds the cache row: its id and the events as JSON.
     */
    public final void bindCache(SupportSQLiteStatement statement, FavouriteEventsCache entity) {
        statement.bindLong(1, entity.getId());
        final String _tmp = ((EventListConverter) converter$delegate.getValue()).fromEventList(entity.getEvents());
        // A null JSON result is bound as SQL NULL. FavouriteEventsQuery then passes null to
        // toEventList and throws IllegalStateException if that returns null.
        if (_tmp == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmp);
        }
    }
}
