/*
 * Builds a RaceSummary from the race's name, description and resolved first coordinate, then
 * publishes it to trackSource; a race with no coordinates makes first() throw.
 */
package app.tracking

import app.event.display.RaceSummary
import app.location.LocationNameResolver
import nu.veldezo.event_core.data.model.Race

internal class RaceSummaryLoader(
  private val viewModel: TrackingViewModel,
  private val race: Race,
  private val raceId: Long
) {
  suspend fun load() {
    viewModel.trackSource.value =
      RaceSummary(
        raceId,
        race.name,
        LocationNameResolver.resolve(viewModel.context, race.coordinates().first()),
        race.description(viewModel.context)
      )
  }
}
