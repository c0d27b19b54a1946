package app.route.listeners

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import nu.veldezo.event_core.data.model.Profile

/**
 * The route map view model's switchMap sources for a race id, by kind: 0 the race, 1 whether the
 * own participant runs that race.
 */
class TrackingSources(
    private val viewModel: TrackingViewModel,
    private val kind: Int,
) : (Any?) -> LiveData<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): LiveData<Any?> {
        val raceId = value as Long
        return when (kind) {
            0 -> viewModel.raceRepository.getRace(raceId) as LiveData<Any?>
            else -> viewModel.profileRepository.observeProfile().map { profile: Profile? ->
                val participant = profile?.participant
                participant != null && (participant.raceId == raceId || participant.race?.id == raceId)
            }
        }
    }
}
