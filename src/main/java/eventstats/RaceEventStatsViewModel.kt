package eventstats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.chart.RoleSelectionTracker
import app.repository.EventRepository
import app.repository.ParticipantRepository
import app.repository.RaceRepository
import app.session.Clock
import app.util.common.BaseViewModel
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Participant

/**
 * An event as stored (the current one until [showEvent] names another: the event detail sheet
 * shows the event it is opened with), the current event's races and the participants the user
 * follows.
 */
class RaceEventStatsViewModel(
    eventRepository: EventRepository,
    participantRepository: ParticipantRepository,
    raceRepository: RaceRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    private val eventId = MutableLiveData(Clock.eventId())
    val event: LiveData<Event?> = eventId.switchMap(eventRepository::observeEventById)

    fun showEvent(id: Long) {
        eventId.value = id
    }

    val races = raceRepository.observeRaces()

    val participants: LiveData<List<Participant>> = participantRepository.observeFollowing()
}
