package utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.extensions.put
import extensions.readOnly
import extensions.trigger
import nu.veldezo.event_core.util.Logger

/** Helpers of the screens and ViewModels: preference writes, links, one-shot signals. */
object ViewUtils {
    /** Writes [pair] with [editor] (see [app.extensions.put]). */
    @JvmStatic
    fun put(editor: SharedPreferences.Editor, pair: Pair<String, Any?>): SharedPreferences.Editor = editor.put(pair)

    @JvmStatic
    fun putPair(editor: SharedPreferences.Editor, pair: Pair<String, Any?>): SharedPreferences.Editor = editor.put(pair)

    /** Opens [url] in the app that shows web links; without such an app nothing opens. */
    @JvmStatic
    fun openLink(fragment: Fragment, url: String) {
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger.warn("No app opens $url")
        }
    }

    @JvmStatic
    fun openUrl(fragment: Fragment, url: String) = openLink(fragment, url)

    /** [liveData] as its read-only type. */
    @JvmStatic
    fun <T> readOnly(liveData: MutableLiveData<T>): LiveData<T> = liveData.readOnly()

    /** Signals the observers of [signal] once more. */
    @JvmStatic
    fun call(signal: MutableLiveData<Unit>) = signal.trigger()
}
