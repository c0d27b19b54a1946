/*
 * Serves three buttons of the find-participants screen, picked by action: 0 smooth-scrolls the
 * participant list to its first row, 1 calls navigateUp on navArgs.value, and any other value
 * navigates to the search-participants screen.
 */
package app.participants

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationHelper
import com.google.android.material.datepicker.w_2
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.participants.FindParticipantsFragment

class ParticipantsClickListener(
    val fragment: FindParticipantsFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val scroller: RecyclerView.SmoothScroller = w_2(fragment.requireContext(), 3)
                scroller.targetPosition = 0
                // Without a layout manager the scroll is skipped.
                fragment.binding18.recycler.layoutManager?.startSmoothScroll(scroller)
            }
            1 -> fragment.navArgs.value.navigateUp()
            else -> NavigationHelper.navigate(R.id.action_findParticipantsFragment_to_searchParticipantsFragment, fragment.navArgs.value)
        }
    }
}
