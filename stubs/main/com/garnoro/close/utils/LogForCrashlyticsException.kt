// Stand-in for the Close chat SDK's LogForCrashlyticsException (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.utils

import android.util.Log

/**
 * An error worth reporting that is not thrown: creating one reports it. With no crash reporter
 * behind the chat SDK here, the report goes to the log.
 */
class LogForCrashlyticsException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    init {
        Log.w("LogForCrashlytics", message, this)
    }
}
