package persistence;

import androidx.room.CoroutinesRoomKt;
import androidx.room.RoomDatabase;
import androidx.room.TransactionElement;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

/**
 * Where a DAO's suspending write runs (Room's CoroutinesRoom.execute): in a coroutine that already
 * holds a Room transaction (its context carries the TransactionElement under key) the write stays
 * on that transaction's dispatcher, otherwise it goes to the database's transaction dispatcher.
 */
public final class RoomDispatchers {
    public static final CoroutineContext.Key<TransactionElement> key = TransactionElement.Key;
    public static final CoroutineContext.Key<TransactionElement> transactionKey = TransactionElement.Key;

    private RoomDispatchers() {
    }

    public static CoroutineContext transactionContext(CoroutineContext context, CoroutineContext.Key<TransactionElement> key, RoomDatabase database) {
        if (context.get(key) != null) {
            ContinuationInterceptor transactionDispatcher = context.get(ContinuationInterceptor.Key);
            if (transactionDispatcher != null) {
                return transactionDispatcher;
            }
        }
        return CoroutinesRoomKt.getTransactionDispatcher(database);
    }
}
