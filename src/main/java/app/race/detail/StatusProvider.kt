package app.race.detail

import java.time.Duration
import nu.veldezo.event_core.data.model.ReplayPassing

/**
 * Gives a replay status row, for a passing, the distance covered at the replay's time and the
 * time it applies to.
 */
fun interface StatusProvider {
    suspend operator fun invoke(passing: ReplayPassing): Pair<Double, Duration?>
}

/** The replay's status provider, as its passing list is handed it. */
typealias DistanceUpdateCallback = StatusProvider
