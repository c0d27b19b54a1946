/*
 * Tests RankingViewModel against a real RaceRepository and ResultRepository on a
 * RepositoryFixture. The viewModel helper inserts race 3 and ranking 5, then passes their ids
 * through a SavedStateHandle. The ViewModel loads the first results page as soon as it is built,
 * which is why each test queues its reply before constructing it. The shown helper waits until a
 * load has finished and a condition holds, and the server's record of each request path is then
 * checked.
 */
package app.ranking.nav

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.ResultRepository
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.event_core.data.model.RankingFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A race's ranking: its results a page at a time, again under a filter, and the retry of a failed load. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RankingViewModelTest {
    private val fx = RepositoryFixture()
    private val results = ResultRepository(fx.api(), fx.db.rankingDao(), fx.db.rankingsCacheDao(), fx.db.rankingFilterDao(), fx.db.participantDao())
    private val races = RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao())
    private val tracker = RoleSelectionTracker(Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>())), 15)

    @After
    fun close() = fx.close()

    /**
     * Builds a results page as JSON. Ids and overall positions run 1, 2 and onward in argument
     * order, total is always 9, and a next link appears only when next is given.
     */
    private fun page(vararg names: String, next: String? = null) =
        """{"items":[${names.mapIndexed { i, n -> """{"id":${i + 1},"raceId":3,"firstName":"$n","positions":{"overall":${i + 1}}}""" }.joinToString(",")}],
            "pagination":{"total":9,"links":{${next?.let { "\"next\":\"$it\"" } ?: ""}}}}"""

    private fun viewModel(enabled: Boolean): RankingViewModel {
        runBlocking {
            fx.db.raceDao().insertRace(Race(id = 3, eventId = 7, name = "Marathon"))
            fx.db.rankingDao().insertRankings(listOf(Ranking(id = 5, raceId = 3, name = "Overall", enabled = enabled)))
        }
        // The race_id and ranking_id keys in the SavedStateHandle are how the ViewModel finds its
        // race and ranking.
        return RankingViewModel(SavedStateHandle(mapOf("race_id" to 3L, "ranking_id" to 5L)), races, results, tracker)
    }

    /**
     * This waits for a non-null results state that is not loading and passes done, and it throws
     * through !! if awaitUntil yields null.
     */
    private fun RankingViewModel.shown(done: (RankingResults) -> Boolean) =
        results.awaitUntil { it != null && !it.loading && done(it) }!!

    @Test
    fun theRankingsResultsLoadAPageAtATime_andAgainUnderItsFilter() {
        fx.server.reply(200, page("Anna", "Ben", next = "${fx.server.url}results/page2"))
        val vm = viewModel(enabled = true)
        assertEquals(listOf("Anna", "Ben"), vm.shown { it.participants.isNotEmpty() }.participants.map { it.firstName })
        assertEquals("/events/7/races/3/rankings/5/results", fx.server.take().path)

        fx.server.reply(200, page("Cleo"))
        vm.loadNextPage()
        assertEquals(listOf("Anna", "Ben", "Cleo"), vm.shown { it.participants.size == 3 }.participants.map { it.firstName })
        assertEquals("/results/page2", fx.server.take().path)

        fx.server.reply(200, page("Dora"))
        // Setting a filter on the enabled ranking reloads from the first page and replaces the
        // earlier results. The filter values become query parameters, with the space in W 40
        // encoded as %20.
        vm.setFilter(RankingFilter(3, mapOf("gender" to "F", "category" to "W 40")))
        assertEquals(listOf("Dora"), vm.shown { it.participants.size == 1 }.participants.map { it.firstName })
        assertEquals("/events/7/races/3/rankings/5/results?gender=F&category=W%2040", fx.server.take().path)
        // filterQuery holds the same encoded string that the request used.
        assertEquals("gender=F&category=W%2040", vm.filterQuery)
    }

    @Test
    fun aDisabledRankingIgnoresTheFilter_andAFailedSearchRunsAgainOnRetry() {
        fx.server.reply(200, page("Anna"))
        val vm = viewModel(enabled = false)
        vm.shown { it.participants.isNotEmpty() }
        fx.server.take()
        // On the disabled ranking, setFilter sends no request, and its gender value never appears
        // in the search path below.
        vm.setFilter(RankingFilter(3, mapOf("gender" to "F")))

        fx.server.reply(500, "{}")
        vm.search("Ben")
        val failed = vm.shown { it.error != null }
        assertEquals(500, failed.error?.code)
        assertEquals("/events/7/races/3/rankings/5/results?search=Ben", fx.server.take().path)
        // Only the search request was made.
        assertTrue(fx.server.requests.isEmpty())

        fx.server.reply(200, page("Ben"))
        // The retry is exercised by running a RankingListSearchJob for the stored query directly;
        // it repeats the same request, and this time it shows the result.
        runBlocking { RankingListSearchJob(vm, vm.searchQuery!!, null).invoke(this) }
        assertEquals(listOf("Ben"), vm.shown { it.participants.isNotEmpty() }.participants.map { it.firstName })
        assertEquals("/events/7/races/3/rankings/5/results?search=Ben", fx.server.take().path)
    }
}
