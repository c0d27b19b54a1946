package c5

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.viewbinding.ViewBinding
import extensions.LiveEvent
import extensions.observeEvent
import extensions.trigger
import extensions.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.ReadOnlyProperty

/** View and form helpers of the app's screens. */
object ViewUtils {
    /** The view binding of [fragment] (see [extensions.viewBinding]). */
    @JvmStatic
    fun <T : ViewBinding> viewBinding(
        fragment: Fragment,
        bind: (View) -> T,
        onDestroy: (T) -> Unit,
    ): ReadOnlyProperty<Fragment, T> = fragment.viewBinding(bind, onDestroy)

    /**
     * The values of [flow], each passed on only after [timeoutMillis] without a newer one, as
     * LiveData collected in [scope]'s context while observed.
     */
    @OptIn(FlowPreview::class)
    @JvmStatic
    fun <T> debounce(flow: Flow<T>, scope: CoroutineScope, timeoutMillis: Long): LiveData<T> =
        flow.debounce(timeoutMillis).asLiveData(scope.coroutineContext)

    /** [date] as the API's date text, e.g. "1990-05-31". */
    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date)

    /** [text] drawn in [typeface]. */
    @JvmStatic
    fun withTypeface(context: Context, text: String, typeface: Typeface): CharSequence =
        SpannableString(text).apply {
            setSpan(TypefaceSpan(typeface), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    /** The arguments [fragment] was opened with, read on first use. */
    @JvmStatic
    fun lazyArgs(fragment: Fragment): Lazy<Bundle> = lazy(LazyThreadSafetyMode.NONE) { fragment.requireArguments() }

    /** See [extensions.observeEvent]. */
    @JvmStatic
    fun <T> observeEvent(events: LiveData<out LiveEvent<T>?>, owner: LifecycleOwner, onEvent: (T) -> Unit) =
        events.observeEvent(owner, onEvent)

    /** Sends a new event without content (see [extensions.trigger]). */
    @JvmStatic
    @JvmName("triggerEvent")
    fun trigger(events: MutableLiveData<LiveEvent<Unit>>) = events.trigger()

    /** Signals the observers of [signal] once more. */
    @JvmStatic
    fun trigger(signal: MutableLiveData<Unit>) = signal.trigger()
}
