/*
 * Pull to refresh restarts the notifications fetch in the view model's scope. Window insets push
 * the content below the system bars.
 */
package notifications.ui

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import h3.OnRefreshListener
import n2.OnApplyInsetsListener
import n2.WindowInsetsCompat
import nu.veldezo.event_core.feature.notifications.NotificationsFragment

class NotificationsInsetsListener(val fragment: NotificationsFragment) : OnRefreshListener, OnApplyInsetsListener {

    override fun onRefresh() {
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch { refreshNotifications(viewModel) }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.impl.getInsets(519)
        val content = fragment.binding.content
        val lp = content.layoutParams as ViewGroup.MarginLayoutParams
        // The content's top margin matches the top inset, so it starts below the bar. The insets
        // are returned unchanged.
        lp.topMargin = systemBars.top
        content.layoutParams = lp
        return insets
    }
}
