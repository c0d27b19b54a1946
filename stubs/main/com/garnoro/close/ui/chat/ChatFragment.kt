// Stand-in for the Close chat SDK's ChatFragment (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** The screen that shows one chat. */
open class ChatFragment : Fragment(), ChatHost, ChatScreen {

    /** Opens [url] in the app that handles it; a blank url, or one no app handles, opens nothing. */
    fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
