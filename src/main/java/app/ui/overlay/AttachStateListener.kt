/*
 * Serves as one attach-state listener class whose role depends on kind. For kind 1 the owner is a
 * Ref: on attach it builds a lifecycle-aware window recomposer for the Compose host view, stores
 * it in the ref and unregisters itself. For kind 0 the owner is a ShieldBanner: on detach it
 * unregisters, cancels the banner's scope and resets its showing and hiding flags. Other kinds
 * treat the owner as a Recomposer and cancel it on detach.
 */
package app.ui.overlay

import android.view.View
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.lifecycle.findViewTreeLifecycleOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import nu.veldezo.event_core.util.Logger

class AttachStateListener(
    private val view: View,
    private val owner: Any,
    private val kind: Int,
) : View.OnAttachStateChangeListener {

    @OptIn(InternalComposeUiApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 -> return
            1 -> {
                val hostView = this.view as AbstractComposeView
                // Throws IllegalStateException when no lifecycle owner is set anywhere in the view
                // tree.
                val lifecycleOwner = hostView.findViewTreeLifecycleOwner()
                    ?: error("View tree for $hostView has no ViewTreeLifecycleOwner")
                (owner as Ref.ObjectRef<Any?>).element = hostView.createLifecycleAwareWindowRecomposer(lifecycle = lifecycleOwner.lifecycle)
                // Unregistering after the first attach makes the recomposer be created only once.
                hostView.removeOnAttachStateChangeListener(this)
            }

            else -> return
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                // Unregistering first means a later detach of the same view does nothing more.
                this.view.removeOnAttachStateChangeListener(this)
                Logger.log("DETACHED")
                val sb = owner as ShieldBanner
                sb.scope.cancel()
                sb.showing = false
                sb.hiding = false
            }
            1 -> return
            else -> {
                this.view.removeOnAttachStateChangeListener(this)
                (owner as Recomposer).cancel()
            }
        }
    }
}
