package app.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.data.auth.LoopbackServer
import app.json.InstantAdapter
import app.network.json.ModelAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The API client as AppProvider builds it (index 5: converter factories in its order), on the loopback server. */
fun retrofit(server: LoopbackServer): Retrofit {
    val moshi = Moshi.Builder()
        .add(InstantAdapter())
        .add(LocalDateAdapter())
        .add(ZonedDateTimeAdapter())
        .add(DurationAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()
    return Retrofit.Builder()
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(ModelAdapterFactory(moshi, 2))
        .addConverterFactory(ModelAdapterFactory(moshi))
        .addConverterFactory(ModelAdapterFactory.create(moshi))
        .baseUrl(server.url)
        .build()
}

/** Observes the LiveData until a delivered value satisfies [done]; that value. */
fun <T> LiveData<T>.awaitUntil(done: (T?) -> Boolean): T? {
    var last: T? = null
    var delivered = false
    val observer = Observer<T> { last = it; delivered = true }
    observeForever(observer)
    try {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (delivered && done(last)) return last
            Thread.sleep(10)
        }
        error("no matching value delivered; last: $last")
    } finally {
        removeObserver(observer)
    }
}
