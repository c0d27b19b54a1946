/*
 * Drives FollowerViewModel over the real FollowerRepository and the loopback server with queued
 * replies. The first page loads when the ViewModel is built. loadNextPage follows the next link
 * until a page has none, and then stops asking. Removing a follower sends a DELETE and drops that
 * follower from the list. At the end the test drains every recorded request to prove the order and
 * that no extra fetch happened.
 */
package followers

import android.app.Application
import app.repository.FollowerRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The followers list through the real FollowerRepository over a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowerViewModelTest {
    private val fx = RepositoryFixture()
    private val repository = FollowerRepository(fx.api())

    @After
    fun close() = fx.close()

    @Test
    fun pagesAreAddedUntilTheLast_andARemovedFollowerLeavesTheList() {
        // The next link is absolute and points back at the loopback server, so the ViewModel can
        // follow it as it is.
        val next = "${fx.server.url}followers?page=2"
        fx.server.reply(200, """{"items":[{"id":1,"first_name":"Anna"}],"pagination":{"total":2,"links":{"next":"$next"}}}""")
        val viewModel = FollowerViewModel(repository)
        viewModel.followerData.awaitUntil { it?.size == 1 }
        // While a next link exists scrollState is true, so more pages can load.
        assertEquals(true, viewModel.scrollState.value)

        fx.server.reply(200, """{"items":[{"id":2,"first_name":"Bjorn"}],"pagination":{"total":2,"links":{}}}""")
        viewModel.loadNextPage()
        viewModel.followerData.awaitUntil { it?.size == 2 }
        // The second page has no next link, so scrollState turns false.
        assertEquals(false, viewModel.scrollState.value)
        viewModel.loadNextPage() // the last page was fetched: no request

        // An empty 204 answers the DELETE.
        fx.server.reply(204, "")
        viewModel.removeFollower(viewModel.followerData.value!![0])
        assertEquals(listOf(2L), viewModel.followerData.awaitUntil { it?.size == 1 }!!.map { it.id })

        // Polling until null takes out every request in the order it arrived; the list below holds
        // only three, so the last loadNextPage sent nothing.
        val requests = generateSequence { fx.server.requests.poll() }.map { "${it.method} ${it.path}" }.toList()
        assertEquals(listOf("GET /followers", "GET /followers?page=2", "DELETE /followers/1"), requests)
    }
}
