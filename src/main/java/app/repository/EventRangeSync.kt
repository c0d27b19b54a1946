/*
 * On each call, asks the repository's follower API to sync the span from fromTime to toTime.
 */
package app.repository

class EventRangeSync(
    private val repository: FollowerRepository,
    private val fromTime: Long,
    private val toTime: Long,
) {
    suspend operator fun invoke() {
        repository.followerApi.sync(
            fromTime = fromTime,
            toTime = toTime,
        )
    }
}
