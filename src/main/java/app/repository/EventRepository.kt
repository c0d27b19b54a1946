package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import app.api.EventApi
import app.dao.EventDaos
import app.dao.FavouriteEventsDao
import app.dao.SettingsDaos
import app.event.display.EventFilter
import app.event.display.FavouriteEventsCache
import app.session.Clock
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.coroutineScope
import nu.veldezo.event_core.data.model.Event

class EventRepository(
    val eventApi: EventApi,
    val eventDao: EventDaos,
    private val eventsOverviewDao: SettingsDaos,
    private val favouriteEventsCacheDao: FavouriteEventsDao,
    private val moshi: Moshi,
) {
    suspend fun saveEvents(events: List<Event>) {
        eventDao.saveEvents(events)
    }

    suspend fun saveEvent(event: Event) {
        eventDao.saveEvent(event)
    }

    /**
     * The fetched event is saved and then also added to the favourites cache.
     */
    suspend fun fetchAndCacheEvent(eventId: Long): Event {
        val event = eventApi.fetchById(eventId)
        saveEvent(event)
        addFavourite(event)
        return event
    }

    /**
     * Uses the overview endpoint rather than the full fetch, then drops the event from the
     * favourites cache.
     */
    suspend fun fetchAndRemoveFavourite(eventId: Long): Event {
        val event = eventApi.fetchOverviewById(eventId)
        saveEvent(event)
        removeFavourite(event)
        return event
    }

    /**
     * A missing cache starts from an empty list. Nothing checks for duplicates, so adding an
     * already cached event stores it twice.
     */
    suspend fun addFavourite(event: Event) {
        val events = favouriteEventsCacheDao.getFavouriteEventsCache()?.events?.toMutableList()
            ?: mutableListOf()
        events.add(event)
        favouriteEventsCacheDao.saveFavouriteEvents(
            FavouriteEventsCache(events, -1)
        )
    }

    /**
     * Appends the whole batch after the cached entries, in the given order, without removing
     * repeats.
     */
    suspend fun addAllFavourites(events: List<Event>) {
        val cached = favouriteEventsCacheDao.getFavouriteEventsCache()?.events?.toMutableList()
            ?: mutableListOf()
        cached.addAll(events)
        favouriteEventsCacheDao.saveFavouriteEvents(
            FavouriteEventsCache(cached, -1)
        )
    }

    suspend fun removeFavourite(event: Event) {
        val events = favouriteEventsCacheDao.getFavouriteEventsCache()?.events?.toMutableList()
            ?: mutableListOf()
        // Drops every cached entry with this id, not just the first. An unknown id leaves the list
        // unchanged but still rewrites the cache.
        events.removeIf { it.id == event.id }
        favouriteEventsCacheDao.saveFavouriteEvents(
            FavouriteEventsCache(events, -1)
        )
    }

    suspend fun getEventById(eventId: Long): Event? {
        return eventDao.getById(eventId)
    }

    fun observeEventById(eventId: Long): LiveData<Event?> {
        return eventDao.observeById(eventId)
    }

    suspend fun checkSingleEvent() = g_2.i(SingleEventCheck(this)::invoke)

    /** The events page at [url] (a next link of an event search), cached like the search's. */
    suspend fun searchPage(url: String) = g_2.i { eventApi.fetchEventsPage(url).also { saveEvents(it.items) } }

    suspend fun searchEvents(filter: EventFilter?): Any? {
        // A null filter leaves searchParams null. The date range becomes a two-element array
        // [first, second].
        val searchParams = filter?.let {
            moshi

                .adapter<Map<String, Any?>>(
                    Types.newParameterizedType(
                        Map::class.java,
                        String::class.java,
                        Any::class.java
                    )
                )
                .toJson(
                    mapOf(
                        "query" to it.query,
                        "sport" to it.sport,
                        "date" to it.dateRange?.let { dateRange ->
                            arrayListOf(dateRange.first, dateRange.second)
                        },
                        "date_after" to it.dateAfter,
                        "country" to it.country,
                        "distance" to it.distance,
                        "state" to it.state,
                        "radius" to it.radius,
                        "sort_by" to it.sortBy,
                        "sort_desc" to it.sortDesc
                    )
                )
        }
        // coroutineScope ties the search to the caller's cancellation.
        return coroutineScope {
            ParticipantSearchFetch(
                owner = this@EventRepository,
                pincode = searchParams,
            )()
        }
    }

    /** The events overview (events by sport and by country, collections of events). */
    suspend fun fetchEventsOverview() = g_2.i { eventApi.fetchEventsOverview() }

    /** The header of the current event's explore screen. */
    suspend fun exploreHeader() = g_2.i { eventApi.fetchExploreHeader(Clock.now()) }

    /** The current event's featured updates, as the explore screen lists them. */
    suspend fun featured() = g_2.i { eventApi.fetchFeatured(Clock.now()) }
}
