package contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.camera.core.impl.utils.executor.g_2
import app.chart.RoleSelectionTracker
import app.repository.ContactRepository
import app.util.common.BaseViewModel
import extensions.readOnly
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.ContactInfo
import nu.veldezo.shared.data.network.Status

/**
 * The contact sheet of the current event: its contact details, stored locally and refreshed from
 * the server when the sheet opens. The warning shows when that refresh fails and nothing is stored
 * to show instead.
 */
class ContactViewModel(
    val contactRepository: ContactRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    val contactInfo: LiveData<ContactInfo> = contactRepository.observeContactInfo()

    private val _warningVisible = MutableLiveData(false)
    val warningVisible: LiveData<Boolean> = _warningVisible.readOnly()

    init {
        viewModelScope.launch {
            val result = contactRepository.sync()
            _warningVisible.value = result.status == Status.ERROR && contactInfo.value == null
            g_2.t(result)
        }
    }
}
