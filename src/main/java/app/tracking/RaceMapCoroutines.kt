package app.tracking

import androidx.lifecycle.asFlow
import app.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import nu.veldezo.event_core.global.Feature

/*
 * The race map view model's jobs the map screen starts in the view model's scope.
 */

/**
 * Shows a race: with none chosen yet the own participant's race, else the stored one, else the
 * first of the event; then each race picked on the map.
 */
class LoadRaceCoroutine(
    private val viewModel: RaceTrackingViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.selectedRaceId.value == null) {
            // The stored races come first (none on a first start), the event's races once fetched:
            // the race is picked from the first list that holds any.
            val races = viewModel.races.asFlow().first { it.isNotEmpty() }
            val ownRace = viewModel.profileRepository.loadProfile()?.participant?.let { it.race?.id ?: it.raceId }
            val stored = AppPreferences.selectedRaceId
            val raceId = listOf(ownRace, stored).firstOrNull { id -> races.any { it.id == id } } ?: races.firstOrNull()?.id
            if (raceId != null && viewModel.selectedRaceId.value == null) viewModel.saveRaceId(raceId)
        }
        viewModel.raceIdSource.asFlow().filterNotNull().collect { viewModel.saveRaceId(it) }
    }
}

/** Fetches the event's races anew every [RacePollCollector.INTERVAL_MILLIS]. */
class RacePollCollector(
    private val viewModel: RaceTrackingViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            viewModel.refreshRaces()
            delay(INTERVAL_MILLIS)
        }
    }

    companion object {
        const val INTERVAL_MILLIS = 5 * 60_000L
    }
}

/** Keeps the event's live passings up to date (see [PollingLoop]). */
class ObserveStateCoroutine(
    private val viewModel: RaceTrackingViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PollingLoop(viewModel).run()
    }
}

/** Keeps the weather at the event up to date while the weather feature is on. */
class LoadWeatherCoroutine(
    private val viewModel: RaceTrackingViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!Feature.WEATHER.isEnabled) return
        while (true) {
            WeatherFetcher(viewModel).fetch()
            delay(INTERVAL_MILLIS)
        }
    }

    companion object {
        const val INTERVAL_MILLIS = 10 * 60_000L
    }
}
