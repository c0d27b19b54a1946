package app.events

import app.error.ErrorEventSink

/**
 * One-off events of a view model for its screen, each handed to the observer once; they may be
 * sent from any thread.
 */
class ViewModelEvents : ErrorEventSink<Any?>(1)
