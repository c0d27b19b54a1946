/*
 * Error-hook callback that unwraps a failed request's throwable, passes it with the request and
 * the stored items to ExceptionHandling.handle, and returns the unwrapped throwable. A caseId of 0
 * and any other value follow the same steps.
 */
package app.http.plugins

import errors.ThrowableUnwrapper
import io.ktor.client.request.HttpRequest

/**
 * Passes the unwrapped failure of a request to the exception handlers and returns it.
 */
class CatchSuspendLambda(val items: List<Any?>, val caseId: Int) : suspend (HttpRequest, Throwable) -> Throwable {

    override suspend operator fun invoke(request: HttpRequest, cause: Throwable): Throwable = when (caseId) {
        0 -> {
            val unwrapped = ThrowableUnwrapper.unwrap(cause)
            ExceptionHandling.handle(items, unwrapped, request)
            unwrapped
        }
        else -> {
            val unwrapped = ThrowableUnwrapper.unwrap(cause)
            ExceptionHandling.handle(items, unwrapped, request)
            unwrapped
        }
    }
}
