package nu.veldezo.event_core.data.db

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.converter.EventListConverter
import app.typeconverter.EventAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import nu.veldezo.event_core.testing.idleUntil

/**
 * The database as app.di.AppProvider builds it (index 11), on a Moshi that can write the Kotlin models;
 * opened at once: Room's close() on the test's thread deadlocks with a first open on its query thread.
 */
fun eventDatabase(): EventDatabase {
    val moshi = Moshi.Builder()
        .add(ListUpdate.jsonAdapterFactory)
        .add(LocalDateAdapter())
        .add(ZonedDateTimeAdapter())
        .add(DurationAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()
    return Room.databaseBuilder(ApplicationProvider.getApplicationContext<Application>(), EventDatabase::class.java, "database_event.db")
        .addTypeConverter(EventAdapter(moshi))
        .addTypeConverter(EventListConverter(moshi))
        .fallbackToDestructiveMigration()
        .build()
        .also { it.openHelper.writableDatabase }
}

/** The LiveData's value once Room's query executor has delivered it to the main thread. */
fun <T> LiveData<T>.awaitValue(): T? {
    var delivered = false
    var value: T? = null
    val observer = Observer<T> { delivered = true; value = it }
    observeForever(observer)
    val got = idleUntil { delivered }
    removeObserver(observer)
    return if (got) value else error("no value delivered")
}
