package app.repository

import app.api.FollowerApi

/**
 * followerApi is public so the follower continuation classes can call it.
 */
class FollowerRepository(val followerApi: FollowerApi)
