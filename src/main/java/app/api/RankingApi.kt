package app.api

import nu.veldezo.event_core.data.model.TimetableItem
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Race timetables, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method         | request                                      | answer               |
 * |----------------|----------------------------------------------|----------------------|
 * | fetchTimetable | GET events/{eventId}/races/{raceId}/timetable | List<TimetableItem> |
 *
 * {eventId} is the event the app runs for (Clock.now()).
 */
interface RankingApi {
    @GET("events/{eventId}/races/{raceId}/timetable")
    suspend fun fetchTimetable(@Path("raceId") raceId: Long, @Path("eventId") eventId: Long): List<TimetableItem>
}
