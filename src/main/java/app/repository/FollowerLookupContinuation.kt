/*
 * Looks up a follower by a key string through the repository's follower API.
 */
package app.repository

internal class FollowerLookupContinuation(
    private val repository: FollowerRepository,
    private val key: String,
) {

    suspend operator fun invoke() = repository.followerApi.findFollower(key)

}
