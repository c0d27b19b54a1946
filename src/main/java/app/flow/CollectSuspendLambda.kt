/*
 * Suspend lambda that emits the value it was created with to flow, written as a two-state machine
 * on label. invoke builds a fresh copy through create, which stores the argument in value, and
 * then runs it. State 0 emits; if emit suspends, the coroutine later resumes in state 1, which
 * only rethrows a failed result before returning Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import flows.ValueCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda

class CollectSuspendLambda(
    val flow: ValueCollector,
    completion: Continuation<Any?>?,
): SuspendLambda(2, completion),  Function2<Any?, Any?, Any?> {
    var label = 0
    var value: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = CollectSuspendLambda(flow, completion as Continuation<Any?>)
        lambda.value = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as CollectSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val current = value
                // label is set before emit so that a resumption after suspension enters state 1
                // instead of emitting again.
                label = 1
                if (flow.emit(current, this) === singletons) {
                    return singletons
                }
            }
            1 -> {
                result.throwOnFailure()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
