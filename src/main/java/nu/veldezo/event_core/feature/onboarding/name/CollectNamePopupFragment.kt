package nu.veldezo.event_core.feature.onboarding.name

import androidx.fragment.app.DialogFragment

/**
 * The popup that asks for the name; the anonymous-name step, shown from it, reports a stored name
 * as a fragment result under [COLLECT_NAME_FRAGMENT_REQUEST_KEY].
 */
class CollectNamePopupFragment : DialogFragment() {

    companion object {
        const val COLLECT_NAME_FRAGMENT_REQUEST_KEY = "collect_name_fragment_request_key"
    }
}
