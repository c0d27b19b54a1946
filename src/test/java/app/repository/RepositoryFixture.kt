/*
 * Builds the environment the repository tests share: a LoopbackServer, Retrofit pointed at its
 * URL, Moshi with the app's adapters, and the event database. It also sets the global
 * Clock.eventId to 7. Each test class creates one per instance and closes it after every test.
 */
package app.repository

import app.data.auth.LoopbackServer
import app.json.InstantAdapter
import app.network.json.ModelAdapterFactory
import app.session.Clock
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import nl.darkbyte.country_data.moshi.CountryAdapter
import nu.veldezo.event_core.data.db.eventDatabase
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * A loopback API server, Retrofit on it with AppProvider's converter factories in its order, and
 * the real EventDatabase; the app runs for event 7.
 */
class RepositoryFixture : AutoCloseable {
    val server = LoopbackServer()
    /**
     * Moshi consults adapters in the order they were added, so the ListUpdate factory and the time
     * adapters are tried before the reflective Kotlin factory.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(ListUpdate.jsonAdapterFactory)
        .add(InstantAdapter()).add(LocalDateAdapter()).add(ZonedDateTimeAdapter()).add(DurationAdapter())
        .add(KotlinJsonAdapterFactory())
        .add(CountryAdapter())
        .build()
    /**
     * Retrofit uses the first converter factory that accepts a type, and scalars come first, so
     * String and primitive bodies pass through unconverted.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(ModelAdapterFactory(moshi, 2))
        .addConverterFactory(ModelAdapterFactory(moshi))
        .addConverterFactory(ModelAdapterFactory.create(moshi))
        .baseUrl(server.url)
        .build()
    val db = eventDatabase()

    init {
        Clock.eventId = 7L
    }

    inline fun <reified T> api(): T = retrofit.create(T::class.java)

    /**
     * Stops the server, closes the database and clears the global event id, so no state carries
     * into the next test.
     */
    override fun close() {
        server.close()
        db.close()
        Clock.eventId = null
    }
}
