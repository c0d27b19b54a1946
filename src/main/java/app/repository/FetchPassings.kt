package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.LivePassing

/**
 * Fetches the live passings of the current event and stores them over the saved ones with the
 * same id; the fetched passings are returned. Run through g_2.i, which turns a failure into an
 * ERROR result.
 */
class FetchPassings(
    private val repository: ClassificationRepository,
) : suspend () -> List<LivePassing> {
    override suspend fun invoke(): List<LivePassing> {
        val passings = repository.readingApi.getLivePassings(Clock.now())
        repository.saveAll(passings)
        return passings
    }
}
