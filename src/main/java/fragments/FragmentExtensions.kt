package fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import c5.ViewUtils
import extensions.collectWithLifecycle
import extensions.viewBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.properties.ReadOnlyProperty

/** Fragment helpers, for the callers that reach them through an object. */
object FragmentExtensions {
    /** The view binding of [fragment] (see [extensions.viewBinding]). */
    @JvmStatic
    fun <T : ViewBinding> viewBinding(
        fragment: Fragment,
        bind: (View) -> T,
        onDestroy: (T) -> Unit,
    ): ReadOnlyProperty<Fragment, T> = fragment.viewBinding(bind, onDestroy)

    /** The arguments [fragment] was opened with, read on first use (see [ViewUtils.lazyArgs]). */
    @JvmStatic
    fun lazyFromFragment(fragment: Fragment): Lazy<Bundle> = ViewUtils.lazyArgs(fragment)

    /** See [extensions.collectWithLifecycle]. */
    @JvmStatic
    fun <T> collectWithLifecycle(flow: Flow<T>, owner: LifecycleOwner, onEach: (T) -> Unit): Job =
        flow.collectWithLifecycle(owner, onEach)
}
