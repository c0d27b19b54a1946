// Stand-in for the Close chat SDK's base of its screens (the vendored chat SDK, com.thecloseapp.close:close-channel,
// not served), which the SDK's viewer fragments extend.
package base

import analytics.MessageTracker
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** A screen of the chat: it reports what the user views through [tracker]. */
open class BaseFragment : Fragment() {

    /** The chat's analytics; with no analytics service here, events go to the log. */
    var tracker: MessageTracker? = MessageTracker { event, properties ->
        Log.i("ChatTracker", "${event.eventName} ${properties.properties}")
    }

    /** Hooks the screen up to the state its [viewModel] shares with all chat screens; the stand-in's viewers share none. */
    open fun subscribeUi(viewModel: ViewModel) {
    }
}
