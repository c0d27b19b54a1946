/*
 * Checks ProfileRepository's profile lifecycle. A fetched profile is stored, and a session the
 * server rejects with 403 clears it and creates a new profile carrying the install identifier
 * placed in c_2.d. An update through ProfileFetch stores the profile together with its embedded
 * participant.
 */
package app.repository

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileRepositoryTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val repository = ProfileRepository(
        fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), Analytics(FirebaseAnalytics.getInstance(context)),
    )

    @After
    fun close() = fx.close()

    @Test
    fun aRejectedSessionClearsTheProfile_andCreatesOneForTheInstall() = runBlocking {
        c_2.c = context.getSharedPreferences("signed_out", Context.MODE_PRIVATE)
        c_2.d = context.getSharedPreferences("should_backup", Context.MODE_PRIVATE)
        // commit, unlike apply, writes synchronously, so the identifier is present before the
        // repository runs.
        c_2.d.edit().putString("unique_identifier", "install-1").commit()
        // The install's own profile, fetched and stored; the install keeps its identifier.
        fx.server.reply(200, """{"id":4,"first_name":"Old"}""")
        assertEquals(4L, repository.getProfile().data?.id)
        assertEquals("GET /profile", fx.server.take().let { "${it.method} ${it.path}" })

        fx.server.reply(403, "{}")
        // Replies go out in queue order: the 403 answers the GET, and the 201 answers the POST
        // that follows it.
        fx.server.reply(201, """{"id":5}""")
        assertEquals(5L, repository.syncProfile().data?.id)
        assertEquals("GET /profile", fx.server.take().let { "${it.method} ${it.path}" })
        val create = fx.server.take()
        assertEquals("POST /profile {\"unique_identifier\":\"install-1\"}", "${create.method} ${create.path} ${create.body}")
        // After the rejection no profile is stored, not even the newly created one with id 5.
        assertNull(repository.loadProfile())
    }

    @Test
    fun anUpdatedProfileIsCachedWithItsParticipant() = runBlocking {
        fx.server.reply(200, """{"id":5,"first_name":"Anna","participant":{"id":11,"raceId":3}}""")
        ProfileFetch(repository, mapOf("first_name" to "Anna"))()
        assertEquals("PATCH /profile?token=7", fx.server.take().let { "${it.method} ${it.path}" })
        assertEquals("Anna", repository.loadProfile()?.firstName)
        // The participant nested in the reply is stored through the participant DAO with its race.
        assertEquals(3L, fx.db.participantDao().getById(11)?.raceId)
    }
}
