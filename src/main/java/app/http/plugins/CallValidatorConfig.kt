package app.http.plugins

import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse

/**
 * The settings of the client's call validation: the checks every response goes through, the
 * handlers told of a failed call (each a `suspend (Throwable) -> Unit` or a
 * `suspend (Throwable, HttpRequest) -> Unit`), and whether a response that is not a success fails
 * the call.
 */
class CallValidatorConfig {
    val responseValidators: MutableList<suspend (HttpResponse) -> Unit> = mutableListOf()

    val exceptionHandlers: MutableList<Any> = mutableListOf()

    var expectSuccess: Boolean = true
}

/** Tells the handlers of a [CallValidatorConfig] about a failed call. */
object ExceptionHandling {

    /** Passes [cause] (and [request], to the handlers that take it) to each of [handlers] in turn. */
    @Suppress("UNCHECKED_CAST")
    suspend fun handle(handlers: List<Any?>, cause: Throwable, request: HttpRequest) {
        for (handler in handlers) {
            // A suspend function of n parameters is a Function of n + 1 (its continuation).
            when (handler) {
                is Function3<*, *, *, *> -> (handler as suspend (Throwable, HttpRequest) -> Unit)(cause, request)
                is Function2<*, *, *> -> (handler as suspend (Throwable) -> Unit)(cause)
            }
        }
    }
}
