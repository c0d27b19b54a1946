package androidx.camera.core.impl.utils.executor

import nu.veldezo.shared.data.network.Resource

/** The data of a SUCCESS result, or null for an ERROR one (see [g_2.t]). */
fun <T> Resource<T>.dataOrNull(): T? = g_2.t(this)

/** Takes the outcome of a call whose data is not needed: its data, or null on error (see [g_2.t]). */
fun <T> handleResult(result: Resource<T>): T? = g_2.t(result)
