/*
 * Fetches the race's items, runs them through prepareItems, and stores them in the state's items.
 */
package app.tracking

import extensions.prepareItems
import kotlinx.coroutines.flow.update

suspend fun loadParticipantRace(viewModel: RaceRouteViewModel, raceId: Long) {
    val raceItems = viewModel.raceRepository.loadRaceItems(raceId)
    val items = prepareItems(raceItems)
    viewModel.state.update { it.copy(items = items) }
}
