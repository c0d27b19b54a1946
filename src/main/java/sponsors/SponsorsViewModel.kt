package sponsors

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.payments.PaymentsCallbacks
import app.repository.SponsorCategorySync
import app.repository.SponsorRepository
import extensions.LiveEvent
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.SponsorCategory

/**
 * The event's partners by category, fetched (and stored) when the list opens; a tapped partner
 * with a web address asks for it to be opened.
 */
class SponsorsViewModel(
    private val sponsorRepository: SponsorRepository,
    val sessionStore: PaymentsCallbacks,
) : ViewModel() {

    private val categoriesMutable = MutableLiveData<List<SponsorCategory>>()
    val categoriesLiveData: LiveData<List<SponsorCategory>> = categoriesMutable

    private val openUrlMutable = MutableLiveData<LiveEvent<String>>()
    val openUrl: LiveData<LiveEvent<String>> = openUrlMutable

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            g_2.t(g_2.i { SponsorCategorySync(sponsorRepository).sync() })?.let { categoriesMutable.value = it }
        }
    }

    fun viewSponsor(sponsor: Sponsor) {
        val url = sponsor.url ?: return
        openUrlMutable.value = LiveEvent(url)
    }
}
