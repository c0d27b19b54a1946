package selfieactions

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import extensions.LiveEvent
import extensions.readOnly
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nu.veldezo.event_core.feature.selfie_action.SelfieAction
import timber.log.Timber

/**
 * The selfie action sheet's ViewModel: the selfie of its arguments ("selfieUrl", "selfieId") is
 * shared with the app the user picks, or removed from this device; a new selfie is taken on the
 * selfie screen the sheet closes for.
 */
class SelfieActionViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    private val selfieUrl: String? = savedStateHandle["selfieUrl"]
    private val selfieId: Long = savedStateHandle["selfieId"] ?: -1L

    private val _actions = MutableLiveData<LiveEvent<SelfieAction>>()

    /** An action carried out (the selfie handed to the share sheet, a new selfie asked for): the sheet closes. */
    val actions: LiveData<LiveEvent<SelfieAction>> = _actions.readOnly()

    private val _state = MutableLiveData<LiveEvent<Long>>()

    /** The selfie (its id) was removed: the sheet goes back. */
    val state: LiveData<LiveEvent<Long>> = _state.readOnly()

    /** The copy of the selfie other apps are given, made by the first share and used again after it. */
    var sharedImageUri: Uri? = null
        private set

    fun onAction(action: SelfieAction) {
        when (action) {
            SelfieAction.SHARE -> viewModelScope.launch {
                val uri = sharedImageUri ?: shareableCopy()?.also { sharedImageUri = it }
                if (uri != null) share(uri)
                _actions.value = LiveEvent(action)
            }
            SelfieAction.REMOVE -> viewModelScope.launch {
                removeStoredSelfie()
                _state.value = LiveEvent(selfieId)
            }
            SelfieAction.NEW -> _actions.value = LiveEvent(action)
        }
    }

    /**
     * The selfie copied into the cache's shared/ folder, as the FileProvider URI other apps may
     * read; null when it cannot be read.
     */
    private suspend fun shareableCopy(): Uri? = withContext(Dispatchers.IO) {
        val url = selfieUrl ?: return@withContext null
        val app = getApplication<Application>()
        try {
            val file = File(File(app.cacheDir, "shared").apply { mkdirs() }, "selfie_$selfieId.jpg")
            open(url).use { input -> file.outputStream().use { input.copyTo(it) } }
            FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", file)
        } catch (e: IOException) {
            Timber.w(e, "The selfie %s could not be read", url)
            null
        }
    }

    private fun open(url: String): InputStream {
        val uri = Uri.parse(url)
        return when (uri.scheme) {
            "http", "https" -> URL(url).openStream()
            else -> getApplication<Application>().contentResolver.openInputStream(uri)
                ?: throw IOException("No content at $url")
        }
    }

    /** Offers the image at [uri] to the apps that share images, readable by the one picked. */
    private fun share(uri: Uri) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            getApplication<Application>().startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app shares images")
        }
    }

    /** Deletes the selfie's image when it is a file of this app, and the copy made to share it. */
    private suspend fun removeStoredSelfie() = withContext(Dispatchers.IO) {
        val app = getApplication<Application>()
        val uri = selfieUrl?.let(Uri::parse)
        val path = uri?.path
        if (uri?.scheme == "file" && path != null) {
            val file = File(path)
            if (file.canonicalPath.startsWith(app.filesDir.canonicalPath)) file.delete()
        }
        File(File(app.cacheDir, "shared"), "selfie_$selfieId.jpg").delete()
        sharedImageUri = null
    }
}
