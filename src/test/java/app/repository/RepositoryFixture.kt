package app.repository

import app.data.auth.LoopbackServer
import app.session.Clock
import com.squareup.moshi.Moshi
import nu.veldezo.event_core.data.db.eventDatabase
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import retrofit2.Retrofit

/**
 * A loopback API server, the app's Retrofit on it (RepositoryTestKit) and the real EventDatabase;
 * the app runs for event 7.
 */
class RepositoryFixture : AutoCloseable {
    val server = LoopbackServer()
    val moshi: Moshi = Moshi.Builder().add(LocalDateAdapter()).add(ZonedDateTimeAdapter()).build()
    val retrofit: Retrofit = retrofit(server)
    val db = eventDatabase()

    init {
        Clock.eventId = 7L
    }

    inline fun <reified T> api(): T = retrofit.create(T::class.java)

    override fun close() {
        server.close()
        db.close()
        Clock.eventId = null
    }
}
