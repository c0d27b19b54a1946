/*
 * Shows a URL passed through newInstance in a WebView inside a bottom sheet.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A sheet that shows the web page of its [ARG_URL] argument. */
class WebFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            // With its own WebViewClient set, the WebView loads pages itself instead of handing
            // navigation to another app.
            webViewClient = WebViewClient()
            // A null url loads nothing and leaves the sheet blank.
            requireArguments().getString(ARG_URL)?.let(::loadUrl)
        }

    companion object {
        const val TAG = "web_fragment"
        private const val ARG_URL = "url"

        /**
         * The url travels in the arguments, so a recreated sheet loads it again.
         */
        fun newInstance(url: String): WebFragment = WebFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}
