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
 * The user's notifications of the current event. The pages fetched since the last first page are
 * cached together, so the notifications list shows them all before the next refresh.
 */
class CourseRepository(
    private val courseApi: CourseApi,
    val notificationsDao: NotificationsDao,
) {
    private var loaded: List<Notification> = emptyList()
    private var nextPage: String? = null

    /**
     * The first page replaces the cached notifications. On error the cache stays as it was.
     */
    suspend fun fetchFirstPage() = g_2.i {
        courseApi.getNotifications(Clock.now()).also { page ->
            cache(page, emptyList())
        }
    }

    /**
     * The page after the last fetched one, added after the cached notifications; a SUCCESS with no
     * data and no request when the last fetched page was the last one.
     */
    suspend fun fetchNextPage(): Resource<PagedCollection<Notification>> {
        val url = nextPage ?: return Resource.success(null)
        return g_2.i {
            courseApi.getPage(url).also { page ->
                cache(page, loaded)
            }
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

    private suspend fun cache(page: PagedCollection<Notification>, before: List<Notification>) {
        loaded = before + page.items
        nextPage = page.pagination?.links?.next
        notificationsDao.insert(NotificationsCache(Clock.now(), loaded))
    }
}
