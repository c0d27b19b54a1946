package nu.veldezo.event_core.util

import timber.log.Timber

/** The app's log, written through Timber. */
object Logger {
    /** The logger itself, for callers that reach it through an instance. */
    @JvmField
    val instance: Logger = this

    @JvmField
    val shared: Logger = this

    @JvmField
    val tree: Logger = this

    @JvmStatic
    fun log(message: String) = Timber.d("%s", message)

    @JvmStatic
    fun debug(message: String) = Timber.d("%s", message)

    @JvmStatic
    fun info(message: String) = Timber.i("%s", message)

    @JvmStatic
    fun warn(message: String) = Timber.w("%s", message)

    @JvmStatic
    fun error(message: String) = Timber.e("%s", message)
}
