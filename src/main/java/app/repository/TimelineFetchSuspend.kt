/*
 * Suspendable callable that fetches the timeline for one query through the repository's API and
 * returns the response.
 */
package app.repository

class TimelineFetchSuspend(
    val timelineRepository: TimelineRepository,
    val query: String
) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        val timelineResponse = timelineRepository.timelineApi.fetch(query)
        return timelineResponse
    }
}
