package app.passing2

import nu.veldezo.event_core.data.model.ReplayPassing

/**
 * Updates the status of this passing view holder once.
 */
suspend fun statusUpdate(viewHolder : PassingStatusViewHolder, passing: ReplayPassing, totalDistance: Double) {
    // Runs the same update as one pass of statusRefreshLoop, once, with no delay.
    PassingStatusViewHolder.updateStatus(viewHolder, passing, totalDistance)
}
