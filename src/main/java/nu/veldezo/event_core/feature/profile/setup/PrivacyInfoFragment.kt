/*
 * Shows the privacy explanation as plain text in a bottom sheet. newInstance resolves the string
 * into the arguments, and onCreateView builds a padded TextView from them.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import events.tracx.jungfraumarathon.R

/** A sheet that explains what a public and a private profile mean. */
class PrivacyInfoFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 24 dp to pixels, truncating any fraction; at density 1.5 this gives 36.
        val padding = (24 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            // A missing text entry leaves the view empty, while a fragment with no arguments at
            // all makes requireArguments throw.
            text = requireArguments().getString(ARG_TEXT)
        }
    }

    companion object {
        private const val ARG_TEXT = "text"

        /** The sheet with the explanation in [context]'s language. */
        fun newInstance(context: Context): PrivacyInfoFragment =
            PrivacyInfoFragment().apply { arguments = bundleOf(ARG_TEXT to context.getString(R.string.profile_setup_privacy_info)) }
    }
}
