package app.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The number of the user's unread notifications, as last fetched (0 until then). */
object UnreadNotifications {
    private val count = MutableLiveData(0)

    @JvmStatic
    val unreadCount: LiveData<Int> = count

    /** Stores the number fetched; observers get it on the main thread. */
    @JvmStatic
    fun update(unread: Int) {
        count.postValue(unread)
    }
}
