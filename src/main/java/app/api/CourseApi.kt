package app.api

import nu.veldezo.event_core.data.model.Notification
import nu.veldezo.event_core.data.model.NotificationsUnread
import nu.veldezo.shared.data.model.PagedCollection
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The user's notifications, on the API host (base URL https://api.eventhost.example/v1/).
 * CourseRepository is built with it.
 *
 * | method            | request                                    | answer                        |
 * |-------------------|--------------------------------------------|-------------------------------|
 * | getNotifications  | GET events/{eventId}/notifications         | PagedCollection<Notification> |
 * | getPage           | GET {url} (a page's pagination.links.next) | PagedCollection<Notification> |
 * | getUnread         | GET events/{eventId}/notifications/unread  | NotificationsUnread           |
 */
interface CourseApi {
    @GET("events/{eventId}/notifications")
    suspend fun getNotifications(@Path("eventId") eventId: Long): PagedCollection<Notification>

    @GET
    suspend fun getPage(@Url url: String): PagedCollection<Notification>

    @GET("events/{eventId}/notifications/unread")
    suspend fun getUnread(@Path("eventId") eventId: Long): NotificationsUnread
}
