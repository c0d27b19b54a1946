package androidx.camera.core.impl.utils.executor

import android.view.View
import nu.veldezo.event_core.global.Feature

/** Shows and sets up this view only for enabled [features] (see [g_2.j]). */
fun <V : View> V.applyForFeature(features: Array<Feature>, hideIfDisabled: Boolean, setUp: (V) -> Unit) =
    g_2.j(this, features, hideIfDisabled, setUp)

/** Same as [applyForFeature]. */
fun <V : View> V.j(features: Array<Feature>, hideIfDisabled: Boolean, setUp: (V) -> Unit) =
    g_2.j(this, features, hideIfDisabled, setUp)
