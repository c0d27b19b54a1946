package nu.veldezo.sportid.image

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.ErrorEventSink
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.SportIdRepository

/**
 * The image upload screen (ImageActivity and its two designs): the user picks an image from the
 * gallery or takes a photo, then uploads it as the account's avatar ([type] ACCOUNT) or as the
 * image of the location [resultKey] ([type] LOCATION). The activity closes with RESULT_OK on
 * [imageUploadedEvent].
 */
class ImageViewModel(
    private val context: Context,
    private val sportIdRepository: SportIdRepository,
) : ViewModel() {

    /** What the image is for; the activity sets it from its "type" extra before the screen shows. */
    lateinit var type: `ImageViewModel$Type`

    /** The id of the location a LOCATION image is for (the activity's long extra). */
    var resultKey: Long = 0L

    /** Where the user wants the image from, once per request: the screen opens that picker. */
    val imageRequest = ErrorEventSink<ImageSource>(0)

    private val mutableSelectedImage = MutableLiveData<Uri?>(null)

    /** The image picked or taken; null until there is one. */
    val selectedImage: LiveData<Uri?> = mutableSelectedImage

    private val mutableIsLoading = MutableLiveData(false)

    /** Whether the upload runs. */
    val isLoading: LiveData<Boolean> = mutableIsLoading

    /** The upload went through. */
    val imageUploadedEvent = ErrorEventSink<Unit>(0)

    /** Why the upload failed, as the text to show. */
    val errorEvent = ErrorEventSink<String>(0)

    /** The screen closes without a result. */
    val closeEvent = ErrorEventSink<Unit>(0)

    /** The screen closes with RESULT_CANCELED. */
    val cancelEvent = ErrorEventSink<Unit>(0)

    fun pickImage() {
        imageRequest.sendEvent(ImageSource.GALLERY)
    }

    fun takePhoto() {
        imageRequest.sendEvent(ImageSource.CAMERA)
    }

    /** Takes [uri] (from the gallery or the camera) as the image to upload. */
    fun selectImage(uri: Uri?) {
        mutableSelectedImage.value = uri
    }

    /** Uploads the selected image; nothing happens without one or while an upload runs. */
    fun uploadImage() {
        val uri = selectedImage.value ?: return
        if (isLoading.value == true) return
        mutableIsLoading.value = true
        viewModelScope.launch {
            val bytes = withContext(Dispatchers.IO) {
                runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            }
            val error = if (bytes == null) {
                context.getString(R.string.network_error_generic)
            } else {
                val result = when (type) {
                    `ImageViewModel$Type`.ACCOUNT -> sportIdRepository.uploadAvatar(bytes)
                    `ImageViewModel$Type`.LOCATION -> sportIdRepository.updateLocationImage(resultKey, bytes)
                }
                result.error?.let { context.getString(it.messageRes ?: R.string.network_error_generic) }
            }
            mutableIsLoading.value = false
            if (error == null) imageUploadedEvent.sendEvent(Unit) else errorEvent.sendEvent(error)
        }
    }

    /** Where an image comes from. */
    enum class ImageSource { GALLERY, CAMERA }
}
