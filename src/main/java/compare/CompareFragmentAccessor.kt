/*
 * A zero-argument function. For kind 0 it returns the fragment's arguments Bundle, throwing
 * IllegalStateException if they are null; any other kind returns the fragment itself.
 */
package compare

import android.os.Bundle

import androidx.fragment.app.Fragment

import kotlin.jvm.internal.Lambda

import nu.veldezo.event_core.feature.plus.compare.CompareFragment

class CompareFragmentAccessor(fragment: CompareFragment, val kind: Int) : Lambda<Any>(0), () -> Any {
    val fragment = fragment
    override operator fun invoke(): Any = when (kind) {
        0 -> {
            var arguments: Bundle = (fragment as Fragment).arguments ?: throw IllegalStateException("Fragment ${fragment} has null arguments")
            arguments
        }
        else -> fragment
    }
}
