package app.network

import android.content.Context
import events.tracx.jungfraumarathon.R
import org.koin.core.component.KoinComponent

/**
 * Lazy values of the SportID network classes; kind selects the value. 23: the app's name as it
 * goes into header names (X-<name>-Version-Code): the app_name string of the Koin Android context,
 * letters and digits only, since a header name cannot hold spaces.
 */
class ValueSupplier(private val kind: Int, private val owner: Any?) : () -> String {
    override fun invoke(): String = when (kind) {
        23 -> (owner as KoinComponent).getKoin().get<Context>()
            .getString(R.string.app_name)
            .filter { it.isLetterOrDigit() }
        else -> throw IllegalArgumentException("No value of kind $kind")
    }
}
