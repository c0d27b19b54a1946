package followers

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the followers' page at [url] (a pagination's next link) and adds it after the followers
 * shown. A page that fails leaves the list and the paging as they were.
 */
class LoadMoreFollowersJob(
    private val viewModel: FollowerViewModel,
    private val url: String,
    private val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val page = viewModel.followerRepository.fetchPage(url).data ?: return
        viewModel.showPage(page, replace = false)
    }
}
