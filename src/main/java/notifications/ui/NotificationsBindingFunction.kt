/*
 * Binds the notifications layout by looking up its four required children in a fixed order. If all
 * four are found, it returns a NotificationsBinding; otherwise it throws, naming the first missing
 * ID. INSTANCE exposes this as a reusable function from View to binding.
 */
package notifications.ui

import databinding.NotificationsBinding
import app.views.ViewLookup as ViewBindings
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import events.tracx.jungfraumarathon.R
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventSwipeRefreshLayout

class NotificationsBindingFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function1<View, Any?> {

    override fun invoke(view: View): NotificationsBinding {
        // missingId is always the ID currently being looked up. So if back is found but content is
        // not, the message names content and never a later view.
        var missingId = R.id.back
        val back = ViewBindings.findChildViewById(R.id.back, view) as EventActionButton?
        if (back != null) {
            missingId = R.id.content
            val content = ViewBindings.findChildViewById(R.id.content, view) as LinearLayout?
            if (content != null) {
                missingId = R.id.recycler
                val recycler = ViewBindings.findChildViewById(R.id.recycler, view) as RecyclerView?
                if (recycler != null) {
                    missingId = R.id.swipeRefresh
                    val swipeRefresh = ViewBindings.findChildViewById(R.id.swipeRefresh, view) as EventSwipeRefreshLayout?
                    if (swipeRefresh != null) {
                        // The root view itself must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        return NotificationsBinding(view as LinearLayout, back, content, recycler, swipeRefresh)
                    }
                }
            }
        }
        // The resource name turns the numeric ID into a readable name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * A single shared instance, built with arity 1, so callers reuse it instead of creating new
     * references.
     */
    companion object {
        @JvmField
        val INSTANCE = NotificationsBindingFunction(
            1,
            NotificationsBinding::class.java,
            "bind",
            "bind(Landroid/view/View;)Lnu/veldezo/event_core/databinding/FragmentNotificationsBinding;",
            0
        )
    }
}
