/*
 * Runnable that shows a list when its items are non-empty and hides it with GONE when they are
 * empty. It is skipped entirely unless the fragment is active.
 */
package app.participant.detail

import android.view.View
import app.extensions.isActive
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment

// Variant 0 toggles the mellarel stats list, any other variant the splits list.
class VisibilityUpdater(
    private val fragment: ParticipantDetailDuringFragment,
    private val items: List<*>,
    private val variant: Int,
) : Runnable {

    override fun run() {
        when (variant) {
            0 -> {
                // If the fragment is inactive, the visibility stays as it was, and binding is not
                // touched.
                if (fragment.isActive) {
                    fragment.binding.mellarelStatsRecycler.visibility =
                        if (items.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
            else -> {
                if (fragment.isActive) {
                    fragment.binding.splits.visibility =
                        if (items.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
