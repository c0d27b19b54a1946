package app.payments

import app.analytics.Analytics

/**
 * The analytics of a payments screen (kind tells which one): the DI graph builds one for the
 * billing controller and the sponsors and timeline view models, all reporting through the one
 * Analytics.
 */
class PaymentsCallbacks(
    val analytics: Analytics,
    val kind: Int,
) {
    /** The Analytics the screen logs with (the partners list reads it under this name). */
    val tracker: Analytics
        get() = analytics
}
