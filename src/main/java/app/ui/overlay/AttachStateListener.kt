package app.ui.overlay

import K0.w0_2
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import nu.veldezo.event_core.util.Logger
import t1.K

class AttachStateListener(
    private val view: View,
    private val owner: Any,
    private val kind: Int,
) : View.OnAttachStateChangeListener {

    @Suppress("UNCHECKED_CAST")
    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 -> return
            1 -> {
                val hostView = this.view as t1.a_2
                val lifecycleOwner = hostView.findViewTreeLifecycleOwner()
                    ?: r1.a_2.c("View tree for $hostView has no ViewTreeLifecycleOwner")
                (owner as Ref.ObjectRef<Any?>).element = K.b(hostView, lifecycleOwner.lifecycle)
                // Kind 1 stores the result on the first attach, then unregisters so it never runs
                // again.
                hostView.removeOnAttachStateChangeListener(this)
            }

            else -> return
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                // The listener removes itself first, so the banner is torn down only once; its
                // flags are reset after the scope is cancelled.
                this.view.removeOnAttachStateChangeListener(this)
                Logger.log("DETACHED")
                val sb = owner as ShieldBanner
                sb.scope.cancel()
                sb.showing = false
                sb.hiding = false
            }
            1 -> return
            else -> {
                // Other kinds also unregister before calling t, so t runs once.
                this.view.removeOnAttachStateChangeListener(this)
                (owner as w0_2).t()
            }
        }
    }
}
