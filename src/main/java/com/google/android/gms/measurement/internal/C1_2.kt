package com.google.android.gms.measurement.internal

import app.analytics.EventProperties
import app.analytics.NoProperties

/**
 * One analytics event: its name (e.g. "timeline_view") and the parameters it is sent with. The
 * app's Analytics logs it.
 */
class C1_2(val name: String, val params: EventProperties = NoProperties)
