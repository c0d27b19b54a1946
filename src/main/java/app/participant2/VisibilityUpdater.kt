package app.participant2

import android.view.View
import androidx.core.view.isVisible
import app.extensions.isActive
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment

class VisibilityUpdater(
    val fragment: ParticipantDetailAfterFragment,
    val items: List<*>,
    val mode: Int,
) : Runnable {

    override fun run() {
        // Mode 0 drives the mellarel stats list and any other mode the splits view; either is
        // shown only when items is non-empty.
        when (mode) {
            0 -> {
                // An inactive fragment leaves visibility unchanged.
                if (fragment.isActive) {
                    val view: View = fragment.binding.mellarelStatsRecycler
                    view.isVisible = !items.isEmpty()
                }
            }

            else -> {
                if (fragment.isActive) {
                    val view: View = fragment.binding.splits
                    view.isVisible = !items.isEmpty()
                }
            }
        }
    }
}
