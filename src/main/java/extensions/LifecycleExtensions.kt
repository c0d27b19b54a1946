package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The coroutine scope of the fragment's view: cancelled when the view is destroyed. */
val Fragment.viewLifecycleScope: LifecycleCoroutineScope
    get() = viewLifecycleOwner.lifecycleScope

/** See [viewLifecycleScope]. */
fun Fragment.viewLifecycleScope(): LifecycleCoroutineScope = viewLifecycleOwner.lifecycleScope

/**
 * Hands each value of this flow to [onEach] while [owner] is at least started; collection stops
 * when it stops and starts again (from the flow's start) when it is started again.
 */
fun <T> Flow<T>.collectWithLifecycle(owner: LifecycleOwner, onEach: (T) -> Unit): Job =
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { onEach(it) }
        }
    }

/** Takes every element of this channel, in order, in [owner]'s scope, and hands it to [onEach]. */
fun <T> ReceiveChannel<T>.launchConsumeEach(owner: LifecycleOwner, onEach: (T) -> Unit): Job =
    owner.lifecycleScope.launch { consumeEach(onEach) }
