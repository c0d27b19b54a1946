/*
 * Tests three cache repositories against a RepositoryFixture's loopback server and database:
 * TimetableRepository, ContactRepository, and SponsorRepository together with SponsorCategorySync.
 * Each test fetches once with a successful reply. It then either fails the next fetch with a 500
 * and checks that the stored data survived, or checks how fetched rows merge with the existing
 * ones. The rows helper reads tables with raw SQL, so the assertions look at what was stored
 * rather than at repository output.
 */
package app.repository

import android.app.Application
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.model.SponsorCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The timetable, contact and sponsor caches: fetched from the API, stored, kept when the API fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheRepositoriesTest {
    private val fx = RepositoryFixture()

    @After
    fun close() = fx.close()

    /**
     * Runs a query and collects the first column of every row as strings; use closes the cursor
     * even if reading throws.
     */
    private fun rows(sql: String): List<String> = fx.db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    @Test
    fun theTimetableIsCachedPerRace_andKeptWhenTheServerFails() = runBlocking {
        val repository = TimetableRepository(fx.api(), fx.db.timetableCacheDao())
        fx.server.reply(200, """[{"id":1,"title":"Start 10K"}]""")
        repository.refreshTimetable(3)
        assertEquals("/events/7/races/3/timetable", fx.server.take().path)

        fx.server.reply(500, "{}")
        assertEquals(500, repository.refreshTimetable(3).error?.code)
        // The race 3 row keeps an items text that still contains the title, and single also shows
        // there is one row for the race after two refreshes.
        val cached = rows("SELECT items FROM timetable_cache WHERE raceId = 3").single()
        assertTrue(cached, cached.contains("Start 10K"))
    }

    @Test
    fun theContactInfoIsCachedForTheEvent_andKeptWhenTheServerFails() = runBlocking {
        // ContactRepository keeps its data through the DAO named weatherDao.
        val repository = ContactRepository(fx.api(), fx.db.weatherDao())
        fx.server.reply(200, """{"title":"Organiser","website":"https://example.org"}""")
        repository.sync()
        assertEquals("/events/7/contact", fx.server.take().path)

        fx.server.reply(500, "{}")
        assertEquals(500, repository.sync().error?.code)
        assertEquals("https://example.org", repository.observeContactInfo().awaitValue()?.website)
    }

    @Test
    fun fetchedSponsorCategoriesReplaceTheirRows_andTheOthersStay() = runBlocking {
        val repository = SponsorRepository(fx.api(), fx.db.sponsorCategoryDao())
        // Gold and Silver are stored before the sync. The reply renames id 2 and adds id 3, while
        // Gold, which is absent from the reply, stays.
        repository.sponsorCategoryDao.insertCategories(listOf(SponsorCategory(1, "Gold"), SponsorCategory(2, "Silver")))
        fx.server.reply(200, """[{"id":2,"name":"Silver+"},{"id":3,"name":"Bronze"}]""")
        SponsorCategorySync(repository).sync()
        assertEquals("/events/7/sponsors", fx.server.take().path)
        assertEquals(listOf("Gold", "Silver+", "Bronze"), rows("SELECT name FROM sponsor_category ORDER BY id"))
    }
}
