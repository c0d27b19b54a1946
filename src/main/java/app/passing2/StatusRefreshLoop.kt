package app.passing2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nu.veldezo.event_core.data.model.ReplayPassing

/**
 * Coroutine that periodically refreshes the passing status in [viewHolder].
 * Updates the status once a second for as long as the scope is active.
 */
suspend fun CoroutineScope.statusRefreshLoop(
    viewHolder: PassingStatusViewHolder,
    passing: ReplayPassing,
    totalDistance: Double,
) {
    // The first update runs immediately. Checking isActive and the cancellable delay both let
    // cancelling the scope end this loop.
    while (isActive) {
        PassingStatusViewHolder.updateStatus(viewHolder, passing, totalDistance)
        delay(1000L)
    }
}
