package chatutils

import com.garnoro.close.utils.LogForCrashlyticsException

/** Reports what went wrong in the chat's views without stopping them. */
object ChatErrors {
    @JvmStatic
    fun logException(e: Throwable) {
        LogForCrashlyticsException(e.message ?: e.javaClass.name, e)
    }

    @JvmStatic
    fun logError(message: String, e: Throwable?) {
        LogForCrashlyticsException(message, e)
    }
}
