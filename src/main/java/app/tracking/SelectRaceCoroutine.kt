package app.tracking

import nu.veldezo.event_core.data.model.Race
import app.preferences.AppPreferences as Preferences

// Picks the selected race, else the participant's race, else the stored race, else the first race.
suspend fun selectRace(viewModel: RaceRouteViewModel, races: List<Race>) {
    // The current selection is used as is, without checking that it is in races.
    val currentRace = viewModel.selectedRaceId.value
    val participantId = viewModel.profileRepository.getProfile()?.participant?.id
    val participantRace = participantId
        ?.let { id -> viewModel.participantRepository.participantDao.getById(id)?.race?.id }
        ?.takeIf { raceId -> races.any { race -> race.id == raceId } }
    // A stored race is ignored unless it is still in the list.
    val lastRace = Preferences.selectedRaceId?.takeIf { raceId -> races.any { race -> race.id == raceId } }
    // An empty list with nothing stored selects -1.
    viewModel.setSelectedRace(currentRace ?: participantRace ?: lastRace ?: races.firstOrNull()?.id ?: -1L)
}
