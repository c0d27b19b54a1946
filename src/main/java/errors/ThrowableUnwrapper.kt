package errors

import io.ktor.client.utils.unwrapCancellationException

/** Gets at the failure behind a cancellation, as Ktor's client reports request failures. */
object ThrowableUnwrapper {
    @JvmStatic
    fun unwrap(cause: Throwable): Throwable = cause.unwrapCancellationException()
}
