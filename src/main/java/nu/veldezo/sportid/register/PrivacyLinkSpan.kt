package nu.veldezo.sportid.register

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A link of the registration form's consent text: a tap opens [url] in the browser. [kind] is
 * the page it leads to: 0 the privacy policy, 1 the terms and conditions.
 */
class PrivacyLinkSpan(
    private val fragment: Fragment,
    val url: String,
    val kind: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // no browser: the link stays where it is
        }
    }
}
