package persistence

import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block a DAO hands to withContext (Room's CoroutinesRoom.execute): runs the DAO's Callable on
 * the context it was dispatched to and returns its result. [completion] is the unused continuation
 * slot of the generated lambda.
 */
class RoomTransactionBlock(
    private val callable: Callable<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = callable.call()
}
