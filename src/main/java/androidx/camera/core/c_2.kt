package androidx.camera.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.annotation.ColorInt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.event.display.DropdownItemWithIcon
import app.event.display.ProfileShareRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Small helpers shared by the app's screens and lists. */
object c_2 {
    /** The configured event id as text, or "eventapp" for the app without one; set at start. */
    @JvmStatic
    var b: String = "eventapp"

    /** Base of the app's share links. */
    private const val SHARE_BASE_URL = "https://www.eventhost.example/"

    /** Whether the activity shows the dark theme. */
    @JvmStatic
    fun D(activity: Activity): Boolean =
        (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Starts [block] in [owner]'s scope each time its lifecycle reaches [state], cancelling it when
     * the lifecycle drops below; the returned job ends with the owner.
     */
    @JvmStatic
    fun E(owner: LifecycleOwner, state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit): Job =
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(state, block) }

    /** A spinning progress drawable to show while an image loads. */
    @JvmStatic
    fun H(context: Context): Drawable =
        CircularProgressDrawable(context).apply {
            strokeWidth = 5f
            centerRadius = 30f
            start()
        }

    /** [value] with at most one decimal, e.g. 12.34 as "12.3" and 5.0 as "5". */
    @JvmStatic
    fun J(value: Double): String = DecimalFormat("0.#", DecimalFormatSymbols(Locale.getDefault())).format(value)

    /** Makes [button] report a click on [holder]'s row to [listener] with the row's position. */
    @JvmStatic
    fun K(holder: RecyclerView.ViewHolder, button: View, listener: (Int) -> Unit) {
        button.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener(position)
        }
    }

    /** Makes a click on [holder]'s row report the row's position to [listener]. */
    @JvmStatic
    fun L(holder: RecyclerView.ViewHolder, listener: (Int) -> Unit) {
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener(position)
        }
    }

    /** Offers the link of [request] to the apps that can share text. */
    @JvmStatic
    fun P(activity: Activity, request: ProfileShareRequest) {
        val link = Uri.parse(SHARE_BASE_URL).buildUpon()
            .appendPath(request.screen)
            .appendQueryParameter(request.idKey, request.id.toString())
            .apply { request.eventId?.let { appendQueryParameter("event_id", it.toString()) } }
            .build()
            .toString()
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link)
        }
        activity.startActivity(Intent.createChooser(send, null))
    }

    @JvmStatic
    fun Q(@ColorInt color: Int): ColorStateList = ColorStateList.valueOf(color)

    /** Degrees Celsius in Fahrenheit. */
    @JvmStatic
    fun S(celsius: Double): Double = celsius * 9.0 / 5.0 + 32.0

    /** Appends [items] to the list in [liveData] (a first page starts an empty list). */
    @JvmStatic
    fun <T> i(liveData: MutableLiveData<List<T>>, items: List<T>) {
        liveData.value = liveData.value.orEmpty() + items
    }

    /** [text] with its first letter in upper case, e.g. "production" as "Production". */
    @JvmStatic
    fun k(text: String): String = t(text)

    @JvmStatic
    fun t(text: String): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

    /** A dropdown row: the [item]'s icon, then its text. */
    @JvmStatic
    @Composable
    fun d(scope: RowScope, item: DropdownItemWithIcon) {
        Icon(painterResource(item.resId), contentDescription = null)
        Text(item.text, Modifier.padding(start = 8.dp))
    }

    /**
     * A distance in metres as kilometres with up to [precision] decimals, followed by " km" when
     * [showUnit] is set; e.g. 12345 as "12.3 km".
     */
    @JvmStatic
    fun u(distance: Double, context: Context, showUnit: Boolean = true, precision: Int = 1): String {
        val pattern = if (precision > 0) "0." + "#".repeat(precision) else "0"
        val value = DecimalFormat(pattern, DecimalFormatSymbols(context.resources.configuration.locales[0])).format(distance / 1000.0)
        return if (showUnit) "$value km" else value
    }
}

/** ColorStateList of the single [color] (see [c_2.Q]). */
fun Q(@ColorInt color: Int): ColorStateList = c_2.Q(color)

/** Runs [block] each time this owner reaches [minActiveState] (see [c_2.E]). */
fun LifecycleOwner.launchRepeatOnLifecycle(
    minActiveState: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit,
): Job = c_2.E(this, minActiveState, block)
