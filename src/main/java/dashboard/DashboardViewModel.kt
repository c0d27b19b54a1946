package dashboard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.repository.EventRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.TimelineRepository

/**
 * The event home's ViewModel bound in the graph with the profile, participants, races, event and
 * timeline; no screen of the code reads it, so it holds them only.
 */
class DashboardViewModel(
    application: Application,
    val profileRepository: ProfileRepository,
    val participantRepository: ParticipantRepository,
    val raceRepository: RaceRepository,
    val eventRepository: EventRepository,
    val timelineRepository: TimelineRepository,
) : AndroidViewModel(application)
