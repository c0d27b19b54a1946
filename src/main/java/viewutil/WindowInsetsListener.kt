package viewutil

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Window insets applied to a view, one way per [kind]: 15 pads a list's bottom by the navigation
 * bar, so its last rows scroll clear of it.
 */
class WindowInsetsListener(private val kind: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            15 -> view.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            else -> error("no window insets listener of kind $kind")
        }
        return insets
    }
}
