/*
 * Fetches a single follower by its id through the repository's follower API.
 */
package app.repository

internal class FollowerFetchContinuation(
    private val repository: FollowerRepository,
    private val followerId: Long,
) {

    suspend operator fun invoke() = repository.followerApi.getFollower(followerId)

}
