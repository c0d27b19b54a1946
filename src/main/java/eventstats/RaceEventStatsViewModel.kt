package eventstats

import androidx.lifecycle.LiveData
import app.chart.RoleSelectionTracker
import app.repository.EventRepository
import app.repository.ParticipantRepository
import app.repository.RaceRepository
import app.session.Clock
import app.util.common.BaseViewModel
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Participant

/**
 * The current event with its races and the participants the user follows, as stored. No screen
 * of the code reads it.
 */
class RaceEventStatsViewModel(
    eventRepository: EventRepository,
    participantRepository: ParticipantRepository,
    raceRepository: RaceRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    val event: LiveData<Event?> = eventRepository.observeEventById(Clock.eventId())

    val races = raceRepository.observeRaces()

    val participants: LiveData<List<Participant>> = participantRepository.observeFollowing()
}
