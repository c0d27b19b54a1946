/*
 * Stores and reads per-event settings in the event_settings table. The writes, saveEvent and
 * clearEvents, wrap a task in a Room transaction on the coroutine's context, or run it at once if
 * the caller already holds one. The reads go through EventSettingsQuery, either once as a suspend
 * call or as LiveData. Settings become text and back through the converter held in lazySerializer,
 * which bindSettings and EventSettingsQuery share.
 */
package app.dao;

import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.EventListConverter;
import nu.veldezo.event_core.data.db.Columns;

import com.google.android.gms.measurement.internal.q0_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import adapter.DaoFactory;
import adapter.DaoFactoryWithIndex;
import app.event.display.AnonymousSettings;
import lazy.LazyHolder;
import persistence.DispatcherPolicy;
import persistence.RoomDispatchers;
import persistence.RoomTransactionBlock;
import kotlinx.coroutines.BuildersKt;
import lazy.LazyFactory;
import providers.DaoProvider;
import task.ClearEventsTask;

public final class EventRepository {

    /**
     * Cast to EventListConverter at each use, both when binding here and when EventSettingsQuery
     * parses rows.
     */
    public final LazyHolder lazySerializer;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfEventEntity;
    public final DaoFactory __deleteAllSettings;

    public EventRepository(DispatcherPolicy __db) {
        this.lazySerializer       = LazyFactory.create(new DaoProvider(__db, 1));
        this.__db = __db;

        this.__insertAdapterOfEventEntity = new DaoFactoryWithIndex(__db, this, 4);

        this.__deleteAllSettings = new DaoFactory(__db, 5);
    }

    /**
     * Suspending save that returns Unit.INSTANCE once done, or COROUTINE_SUSPENDED if withContext
     * suspends. The q0_2 task is given this repository and the settings.
     */
    public Object saveEvent(AnonymousSettings settings, Continuation $completion) {
        final q0_2 _task = new q0_2(7, this, settings, false);
        final DispatcherPolicy _db = this.__db;
        final boolean _isOpen = _db.isOpen();
        final Unit _unit = Unit.INSTANCE;
        final Object _result;
        // Runs inline when already inside a transaction, otherwise on the transaction context
        if (_isOpen && _db.inTransaction()) {
            _task.call();
            _result = _unit;
        } else {
            // The transaction context is derived from the caller's coroutine context and this
            // database. The task runs in it, wrapped by RoomTransactionBlock.
            _result = BuildersKt.withContext(RoomDispatchers.transactionContext($completion.getContext(), RoomDispatchers.key, _db), new RoomTransactionBlock(_task, null), $completion);
        }
        if (_result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return _result;
        }
        return _unit;
    }

    /**
     * Follows saveEvent step for step, with a ClearEventsTask over this repository as the work.
     */
    public Object clearEvents(Continuation $completion) {
        final ClearEventsTask _task = new ClearEventsTask(5, this);
        final DispatcherPolicy _db = this.__db;
        final boolean _isOpen = _db.isOpen();
        final Unit _unit = Unit.INSTANCE;
        final Object _result;
        // Runs inline when already inside a transaction, otherwise on the transaction context
        if (_isOpen && _db.inTransaction()) {
            _task.call();
            _result = _unit;
        } else {
            _result = BuildersKt.withContext(RoomDispatchers.transactionContext($completion.getContext(), RoomDispatchers.key, _db), new RoomTransactionBlock(_task, null), $completion);
        }
        if (_result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return _result;
        }
        return _unit;
    }

    /**
     * Binds a row of event_settings: the event id and its settings as JSON.
     */
    public final void bindSettings(SupportSQLiteStatement statement, AnonymousSettings entity) {
        statement.bindLong(1, entity.getEventId());
        // EventSettingsQuery reads this column back with the same converter's parse, so a change
        // to format needs a matching change there.
        Columns.bindText(statement, 2, ((EventListConverter) lazySerializer.getValue()).format(entity.getSettings()));
    }

    /**
     * The stored settings of one event, or null when it has none (EventSettingsQuery variant 1,
     * which releases its statement after the read).
     */
    public Object getSettings(long eventId, Continuation<? super AnonymousSettings> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event_settings WHERE eventId = ?", 1);
        _statement.bindLong(1, eventId);
        // The signal lets a cancelled coroutine stop the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false argument means no transaction is opened around the read.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new EventSettingsQuery(this, _statement, 1), $completion);
    }

    /**
     * The settings of one event, again whenever event_settings changes (EventSettingsQuery
     * variant 0, which keeps its statement for the reruns).
     */
    public LiveData<AnonymousSettings> observeSettings(long eventId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event_settings WHERE eventId = ?", 1);
        _statement.bindLong(1, eventId);
        // Only the event_settings table is watched, so a change to any of its rows reruns the
        // query, even rows of other events.
        return __db.getInvalidationTracker().createLiveData(new String[] {"event_settings"}, false, new EventSettingsQuery(this, _statement, 0));
    }
}
