package app.event

import app.error.ErrorEventSink

/**
 * A one-off event of a view model for its screen, each handed to the observer once; [call] sends
 * it without a value. kind 0 delivers on the calling thread, any other may send from any thread.
 */
open class LiveEvent<T>(kind: Int) : ErrorEventSink<T?>(kind) {
    fun call() = sendEvent(null)
}
