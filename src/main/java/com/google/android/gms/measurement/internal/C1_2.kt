package com.google.android.gms.measurement.internal

/**
 * An analytics event of the app: its name and its parameters, logged through
 * app.analytics.Analytics.
 */
class C1_2(val name: String, val params: Any? = null)
