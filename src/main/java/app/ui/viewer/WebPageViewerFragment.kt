package app.ui.viewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows the web page of a chat message full screen: the page at the [ARGS_KEY_URL] argument opens
 * in a WebView, and links on it stay in the viewer.
 */
class WebPageViewerFragment : Fragment() {

    var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        this.webView = webView
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A restored WebView brings back its own history; only a new one loads the page.
        if (savedInstanceState == null || webView?.restoreState(savedInstanceState) == null) {
            val url = arguments?.getString(ARGS_KEY_URL)
            if (!url.isNullOrEmpty()) {
                webView?.loadUrl(url)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        webView?.destroy()
        super.onDestroyView()
        webView = null
    }

    companion object {
        const val ARGS_KEY_URL = "ARGS_KEY_URL"
    }
}
