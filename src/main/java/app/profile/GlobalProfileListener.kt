/*
 * Handles two callbacks for the global profile fragment. A pull-to-refresh launches
 * GlobalProfileRefresh in the view model's scope. Window insets become margins on the actions and
 * bottom content views. Both callbacks read the fragment's view model or binding when they fire,
 * not when the listener is built.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.profile.GlobalProfileFragment

class GlobalProfileListener(val fragment: GlobalProfileFragment) :
    OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val viewModel = fragment.viewModel
        // The refresh block runs in viewModelScope, so it is tied to the view model's lifetime
        // rather than to the fragment view's lifetime.
        viewModel.viewModelScope.launch(block = GlobalProfileRefresh(viewModel, null))
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(519)
        val actions = fragment.binding.actions
        // Only the left, top and right insets are copied into margins; the bottom inset is never
        // applied to either view.
        val actionsParams = actions.layoutParams as ViewGroup.MarginLayoutParams
        val left = systemInsets.left
        val top = systemInsets.top
        val right = systemInsets.right
        actionsParams.leftMargin = left
        actionsParams.rightMargin = right
        actionsParams.topMargin = top
        // Reassigning layoutParams is what makes the view use the changed margins; editing the
        // params object alone is not enough.
        actions.layoutParams = actionsParams
        val bottomContent = fragment.binding.bottomContent
        val bottomParams = bottomContent.layoutParams as ViewGroup.MarginLayoutParams
        bottomParams.leftMargin = systemInsets.left
        bottomParams.rightMargin = right
        bottomParams.topMargin = top
        bottomContent.layoutParams = bottomParams
        // The insets are returned as received rather than consumed.
        return insets
    }
}
