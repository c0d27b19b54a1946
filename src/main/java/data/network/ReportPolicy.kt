package data.network

/**
 * When NetworkErrorReporter passes an error on: extraCodes are status codes never reported (next
 * to 401), retryServerErrors lets 502/503/504 through every time, and other errors are reported at
 * most once per intervalMillis.
 */
data class ReportPolicy(
    val extraCodes: List<Int> = emptyList(),
    val retryServerErrors: Boolean = true,
    val intervalMillis: Long = 5_000L,
)
