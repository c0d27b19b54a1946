package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.FollowerApi

/**
 * followerApi is public so the follower continuation classes can call it.
 */
class FollowerRepository(val followerApi: FollowerApi) {

    /** The first page of the user's followers; nothing is cached locally. */
    suspend fun fetchFollowers() = g_2.i { followerApi.getFollowers() }

    /** A page by its URL (a pagination's next link). */
    suspend fun fetchPage(url: String) = g_2.i { followerApi.getPage(url) }

    /** The follower no longer follows the user. */
    suspend fun removeFollower(followerId: Long) = g_2.i { followerApi.removeFollower(followerId) }
}
