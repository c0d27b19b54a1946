package sponsors

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.payments.PaymentsCallbacks
import app.repository.SponsorCategorySync
import app.repository.SponsorRepository
import app.analytics.EventParams
import com.google.android.gms.measurement.internal.C1_2
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.SponsorCategory

/**
 * The event's partners by category, fetched (and stored) when the list opens (DI case 62), and
 * the analytics of the partners list.
 */
class SponsorsViewModel(
    private val sponsorRepository: SponsorRepository,
    val sessionStore: PaymentsCallbacks,
) : ViewModel() {

    private val categoriesMutable = MutableLiveData<List<SponsorCategory>>()
    val categoriesLiveData: LiveData<List<SponsorCategory>> = categoriesMutable

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            g_2.t(g_2.i { SponsorCategorySync(sponsorRepository).sync() })?.let { categoriesMutable.value = it }
        }
    }

    /** Logs the tap on [sponsor] (the list opens its web address). */
    fun viewSponsor(sponsor: Sponsor) {
        sessionStore.tracker.log(C1_2("partners_click", EventParams(sponsor.id, sponsor.name)))
    }
}
