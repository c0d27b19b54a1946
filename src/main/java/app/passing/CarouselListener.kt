package app.passing

import androidx.camera.core.impl.utils.executor.g_2
import app.repository.ContactRepository
import app.repository.CourseRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.ResultRepository
import app.repository.SponsorCategorySync
import app.repository.SponsorRepository
import app.repository.TimelineRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import nu.veldezo.shared.data.network.Resource
import nu.veldezo.shared.data.network.Status

/**
 * Reloads what the main activity's tabs show of the current event (the one Clock holds): the
 * timeline, the races, the followed participants, the notifications, the organiser's contact info
 * and the sponsors. Each part is fetched and stored by its own repository; a part that fails keeps
 * what was stored before.
 */
class CarouselListener(
    val profileRepository: ProfileRepository,
    val timelineRepository: TimelineRepository,
    val raceRepository: RaceRepository,
    val participantRepository: ParticipantRepository,
    val resultRepository: ResultRepository,
    val courseRepository: CourseRepository,
    val contactRepository: ContactRepository,
    val sponsorRepository: SponsorRepository,
) {
    /**
     * Fetches every part at the same time and waits for all of them. The answer holds the failed
     * parts' results (an empty list when every part was stored).
     */
    suspend fun reload(): List<Resource<*>> = coroutineScope {
        listOf(
            async { timelineRepository.syncTimeline() },
            async { raceRepository.refreshRaces() },
            async { participantRepository.runTimed() },
            async { courseRepository.fetchFirstPage() },
            async { contactRepository.sync() },
            async { g_2.i(SponsorCategorySync(sponsorRepository)::sync) },
        ).awaitAll().filter { it.status == Status.ERROR }
    }
}
