/*
 * Reloads the selected race and its participants on pull-to-refresh, and gives the app bar left,
 * right and top margins equal to the matching window insets.
 */
package app.participants

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nu.veldezo.event_core.feature.participants.FindParticipantsFragment

class ParticipantsInsetsListener(
    val fragment: FindParticipantsFragment
) : SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener {
    override fun onRefresh() {
        // Restarts from the first page and cancels a page load still running.
        fragment.viewModel.reloadRace()
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(519)
        fragment.binding18.appBarLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = systemBars.left
            rightMargin = systemBars.right
            topMargin = systemBars.top
        }
        // Returned unchanged rather than consumed, so dispatch goes on to child views.
        return insets
    }
}
