package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.CourseApi
import app.dao.NotificationsDao
import app.event.display.NotificationsCache
import app.session.Clock
import nu.veldezo.event_core.data.model.Notification
import nu.veldezo.shared.data.model.PagedCollection
import nu.veldezo.shared.data.network.Resource

/**
 * The user's notifications of the current event. The first page is cached, so the notifications
 * list shows it before the next refresh; the list adds the pages after it as they are fetched.
 */
class CourseRepository(
    private val courseApi: CourseApi,
    val notificationsDao: NotificationsDao,
) {
    private var nextPage: String? = null

    /**
     * The first page replaces the cached notifications. On error the cache stays as it was.
     */
    suspend fun fetchFirstPage() = g_2.i {
        courseApi.getNotifications(Clock.now()).also { page ->
            nextPage = page.pagination?.links?.next
            notificationsDao.insert(NotificationsCache(Clock.now(), page.items))
        }
    }

    /**
     * The page after the first one, as fetched (not cached: the list adds it when it is scrolled
     * to, see fetchPage); a SUCCESS with no data and no request when the first page was the last.
     */
    suspend fun fetchNextPage(): Resource<PagedCollection<Notification>> {
        val url = nextPage ?: return Resource.success(null)
        return g_2.i {
            courseApi.getPage(url)
        }
    }

    /**
     * A page by its URL (a pagination's next link), returned as fetched and not cached.
     */
    suspend fun fetchPage(url: String) = g_2.i {
        courseApi.getPage(url)
    }

    suspend fun fetchUnread() = g_2.i {
        courseApi.getUnread(Clock.now())
    }

    suspend fun unread() = fetchUnread()
}
