package app.network

import androidx.camera.core.impl.utils.executor.g_2
import nu.veldezo.shared.data.network.Resource

/**
 * The data of a successful result, or null for a failed one (whose error is logged).
 */
fun <T> Resource<T>.handle(): T? = g_2.t(this)
