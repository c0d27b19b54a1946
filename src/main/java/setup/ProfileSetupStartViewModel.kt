package setup

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.camera.core.impl.utils.executor.g_2
import app.repository.ProfileImageUpload
import app.repository.ProfileRepository
import app.session.Clock
import app.util.common.BaseViewModel
import events.tracx.jungfraumarathon.R
import extensions.LiveEvent
import extensions.readOnly
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.shared.data.network.Status

/**
 * The profile picture step of the profile setup (its screen names it ImageViewModel): the picture
 * the user picked and cropped is kept until the step is finished, then uploaded as the profile's
 * avatar. Finishing with no picture picked opens the picker instead.
 */
class ProfileSetupStartViewModel(
    handle: SavedStateHandle,
    private val profileRepository: ProfileRepository,
) : BaseViewModel() {

    /** The stored profile. */
    val profile: LiveData<Profile?> = profileRepository.observeProfile()

    /** The cropped picture waiting to be uploaded. */
    private var pendingImage: Uri? = null

    private val _avatarUrl = MediatorLiveData<String?>().apply {
        addSource(profile.map { it?.avatarUrl }) { url -> if (pendingImage == null) value = url }
    }

    /** The picture shown: the one picked, else the profile's avatar. */
    val avatarUrl: LiveData<String?> = _avatarUrl.readOnly()

    private val _savedEvent = MutableLiveData<LiveEvent<Unit>>()

    /** One event when the picture has been stored as the profile's avatar. */
    val savedEvent: LiveData<LiveEvent<Unit>> = _savedEvent.readOnly()

    private val _errorEvent = MutableLiveData<LiveEvent<Int>>()

    /** The message (a string resource) of an upload that failed. */
    val errorEvent: LiveData<LiveEvent<Int>> = _errorEvent.readOnly()

    private val _openGalleryEvent = MutableLiveData<Unit>()
    val openGalleryEvent: LiveData<Unit> = _openGalleryEvent.readOnly()

    private val _openPickerEvent = MutableLiveData<Unit>()
    val openPickerEvent: LiveData<Unit> = _openPickerEvent.readOnly()

    private val _openDocumentsEvent = MutableLiveData<Unit>()
    val openDocumentsEvent: LiveData<Unit> = _openDocumentsEvent.readOnly()

    private val _cropEvent = MutableLiveData<Uri?>()
    val cropEvent: LiveData<Uri?> = _cropEvent.readOnly()

    /** True while an upload runs; finishing again meanwhile starts no second one. */
    private var uploading = false

    /** The cropper's result: kept, and shown, until the step is finished. Null (no picture) is ignored. */
    fun uploadImage(uri: Uri?) {
        uri ?: return
        pendingImage = uri
        _avatarUrl.value = uri.toString()
    }

    /**
     * Finishes the step: the picked picture is uploaded (the profile the server answers is stored);
     * with no picture picked, the picker is opened.
     */
    fun saveToServer() {
        val image = pendingImage
        if (image == null) {
            _openPickerEvent.value = Unit
            return
        }
        if (uploading) return
        uploading = true
        viewModelScope.launch {
            val result = g_2.i {
                val bytes = withContext(Dispatchers.IO) { readImage(image) }
                ProfileImageUpload(bytes, profileRepository)()
            }
            uploading = false
            if (result.status == Status.SUCCESS) {
                pendingImage = null
                _avatarUrl.value = result.data?.avatarUrl
                _savedEvent.value = LiveEvent(Unit)
            } else {
                _errorEvent.value = LiveEvent(result.error?.messageRes ?: R.string.network_error_generic)
            }
        }
    }

    private fun readImage(uri: Uri): ByteArray =
        requireNotNull(Clock.application.contentResolver.openInputStream(uri)) { "No image at $uri" }
            .use { it.readBytes() }
}
