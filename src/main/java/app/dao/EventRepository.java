package app.dao;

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

/**
 * Writes events and settings through the shared database. EventSettingsQuery reads lazySerializer
 * from here as its converter.
 */
public final class EventRepository {

    public final LazyHolder lazySerializer;
    public final DispatcherPolicy __db;

    public final DaoFactoryWithIndex __insertAdapterOfEventEntity;
    public final DaoFactory __deleteAllSettings;

    public EventRepository(DispatcherPolicy __db) {
        // The value this provider yields is cast to EventListConverter on every read, so it must
        // be of that type.
        this.lazySerializer       = LazyFactory.create(new DaoProvider(__db, 1));
        this.__db = __db;

        this.__insertAdapterOfEventEntity = new DaoFactoryWithIndex(__db, this, 4);

        this.__deleteAllSettings = new DaoFactory(__db, 5);
    }

    /**
     * Returns COROUTINE_SUSPENDED while the transaction is pending. Otherwise it returns Wc.z_2.a
     * once the write has finished.
     */
    public Object saveEvent(AnonymousSettings settings, Continuation<? super Unit> $completion) {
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
            _result = BuildersKt.withContext(RoomDispatchers.transactionContext($completion.getContext(), RoomDispatchers.key, _db), new RoomTransactionBlock(_task, null), $completion);
        }
        if (_result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return _result;
        }
        return _unit;
    }

    /**
     * Same dispatch as saveEvent. A caller already inside a transaction runs the clear as part of
     * that transaction.
     */
    public Object clearEvents(Continuation<? super Unit> $completion) {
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

}
