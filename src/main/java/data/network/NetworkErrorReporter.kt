/*
 * Throttles network-error events: report passes an error to sendEvent unless its code is disabled
 * or too little time has passed. The last-send time lives in the companion, so every instance
 * shares it.
 */
package data.network

import java.util.Date
import nu.veldezo.shared.data.model.NetworkError
import app.error.ErrorEventSink

class NetworkErrorReporter(type: Int) : ErrorEventSink<NetworkError>(type) {

    fun report(error: NetworkError) {
        val now = Date().time
        val disabled = nonRetryableErrorCodes + reportPolicy.extraCodes
        val retryable = reportPolicy.retryServerErrors && retryableErrorCodes.contains(error.code)
        // With retryServerErrors on, a 503 skips both the block list and the interval check.
        if (retryable || (!disabled.contains(error.code) && now - lastReportTime > reportPolicy.intervalMillis)) {
            lastReportTime = Date().time
            sendEvent(error)
        }
    }

    companion object {
        var suppressed = false
        var lastReportTime = 0L
        val instance = NetworkErrorReporter(1)
        val retryableErrorCodes = listOf(502, 503, 504)
        val nonRetryableErrorCodes = listOf(401)
        var reportPolicy = ReportPolicy()
    }

}
