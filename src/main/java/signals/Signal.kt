package signals

import app.error.ErrorEventSink

/**
 * One-off events of a view model for its screen, each handed to the observer once (see
 * [ErrorEventSink]; kind 0 delivers on the calling thread, any other kind may send from any
 * thread).
 */
class Signal(kind: Int) : ErrorEventSink<Any?>(kind)
