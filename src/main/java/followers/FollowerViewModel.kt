package followers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.FollowerRepository
import app.util.common.BaseViewModel
import data.network.NetworkErrorReporter
import extensions.readOnly
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.shared.data.model.PagedCollection
import nu.veldezo.shared.data.model.Pagination
import nu.veldezo.shared.data.network.Status

/**
 * The user's followers (the followers screen names it FollowersViewModel), fetched a page at a
 * time: the first page when the screen opens and on refresh, the following ones as the list's end
 * is reached. A follower can be removed from them.
 */
class FollowerViewModel(
    val followerRepository: FollowerRepository,
) : BaseViewModel() {

    private val _followerData = MutableLiveData<List<Follower>>()

    /** The followers fetched so far. */
    val followerData: LiveData<List<Follower>> = _followerData.readOnly()

    private val _scrollState = MutableLiveData(false)

    /** Whether another page is to come (the list shows its loading row). */
    val scrollState: LiveData<Boolean> = _scrollState.readOnly()

    /** The paging of the last page fetched; null before the first one. */
    var pagination: Pagination? = null

    init {
        reloadData()
    }

    /** Fetches the first page again; it replaces the followers shown. */
    fun reloadData() {
        viewModelScope.launch {
            val result = followerRepository.fetchFollowers()
            result.data?.let { showPage(it, replace = true) }
            result.error?.let { NetworkErrorReporter.instance.report(it) }
        }
    }

    /** Fetches the page after the last one; nothing when the last one was the last. */
    fun loadNextPage() {
        val next = pagination?.links?.next ?: return
        viewModelScope.launch(block = LoadMoreFollowersJob(this, next, null))
    }

    /** The follower stops following the user; on success it leaves the list. */
    fun removeFollower(follower: Follower) {
        viewModelScope.launch {
            val result = followerRepository.removeFollower(follower.id)
            if (result.status == Status.SUCCESS) {
                _followerData.value = _followerData.value.orEmpty().filter { it.id != follower.id }
            } else {
                result.error?.let { NetworkErrorReporter.instance.report(it) }
            }
        }
    }

    /** A fetched page: its followers are shown (after the ones before, unless [replace]). */
    fun showPage(page: PagedCollection<Follower>, replace: Boolean) {
        pagination = page.pagination
        _followerData.value = (if (replace) emptyList() else _followerData.value.orEmpty()) + page.items
        _scrollState.value = page.pagination?.links?.next != null
    }
}
