package app.session

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Looper
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.FeatureFlags
import app.preferences.AppPreferences
import com.google.android.material.color.MaterialColors
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Event

/**
 * The app's current-event state: the application, the event the build is configured for (set at
 * start from ConfigBridge), the event the app shows now (set once it is loaded, observable as
 * [currentEvent]), and the event's colours, which come from the app's colour resources.
 */
object Clock {
    @JvmStatic
    lateinit var application: Application

    /** The configured event's id, or null for the multi-event app; set at start. */
    @JvmStatic
    var eventId: Long? = null

    @Volatile
    private var current: Event? = null

    private val mutableCurrentEvent = MutableLiveData<Event?>()

    /** The event the app shows, or null until one is set. */
    @JvmStatic
    val currentEvent: LiveData<Event?> = mutableCurrentEvent

    /** The same holder as [currentEvent]. */
    @JvmStatic
    val event: LiveData<Event?> = mutableCurrentEvent

    /**
     * Makes [event] the event the app shows. The features that are on become the event's own
     * features plus those the user switched on; with no event every feature reads off. Observers
     * get the event on the main thread (posted when this runs on another thread).
     */
    @JvmStatic
    fun setCurrentEvent(event: Event?) {
        current = event
        FeatureFlags.activeFeatures.clear()
        if (event != null) {
            event.settings?.features?.let { FeatureFlags.activeFeatures.addAll(it) }
            FeatureFlags.activeFeatures.addAll(AppPreferences.enabledFeatures)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mutableCurrentEvent.value = event
        } else {
            mutableCurrentEvent.postValue(event)
        }
    }

    /** Replaces the current event with a newer copy (see [setCurrentEvent]). */
    @JvmStatic
    fun update(event: Event) = setCurrentEvent(event)

    /** Whether an event is set. */
    @JvmStatic
    fun isSelected(): Boolean = current != null

    /** The current event's name, or empty when none is set. */
    @JvmStatic
    fun eventName(): String = current?.name.orEmpty()

    /** The title of the current event's screens: its name. */
    @JvmStatic
    fun title(): String = eventName()

    /**
     * The id of the event the app shows: the current event's, else the configured one, or -1
     * when there is none.
     */
    @JvmStatic
    fun eventId(): Long = current?.id ?: eventId ?: -1L

    /** Same as [eventId]. */
    @JvmStatic
    fun id(): Long = eventId()

    /** Same as [eventId]. */
    @JvmStatic
    fun currentEventId(): Long = eventId()

    /** Whether the user lets the app post notifications. */
    @JvmStatic
    fun isNotificationsEnabled(): Boolean = NotificationManagerCompat.from(application).areNotificationsEnabled()

    /** Same as [eventId]: the event the API calls are made for. */
    @JvmStatic
    fun now(): Long = eventId()

    /** Whether the app is made for one configured event (its data is kept locally). */
    @JvmStatic
    fun isSynced(): Boolean = eventId != null

    @JvmStatic
    fun isEventApp(): Boolean = eventId != null

    @JvmStatic
    fun isEventMode(): Boolean = eventId != null

    /** Whether this is the app's default edition, the one that lists many events (no configured event). */
    @JvmStatic
    val isDefaultEdition: Boolean
        get() = eventId == null

    /** Whether profile changes go with the configured event (see [timestamp]). */
    @JvmStatic
    val legacy: Boolean
        get() = eventId != null

    /** Same as [eventId]: the event profile changes are sent with. */
    @JvmStatic
    fun timestamp(): Long = eventId()

    /**
     * The privacy policy page the registration form shows instead of the account service's own;
     * null keeps the own page (an event's data names no page of its own).
     */
    @JvmStatic
    fun primaryUrlOverride(): String? = null

    /** The terms page the registration form shows instead of the account service's own; null keeps it. */
    @JvmStatic
    fun secondaryUrlOverride(): String? = null

    @ColorInt
    private fun color(colorRes: Int): Int = ContextCompat.getColor(application, colorRes)

    // Colours as ints

    @JvmStatic
    @ColorInt
    fun primaryColor(): Int = color(R.color.primary)

    @JvmStatic
    @ColorInt
    fun secondaryColor(): Int = color(R.color.secondary)

    /** The accent is the event's secondary colour. */
    @JvmStatic
    @ColorInt
    fun accentColor(): Int = secondaryColor()

    @JvmStatic
    @ColorInt
    fun iconColor(): Int = primaryColor()

    @JvmStatic
    @ColorInt
    fun color(): Int = primaryColor()

    // Colours as state lists

    /** The primary colour for tints of icons, progress bars and buttons. */
    @JvmStatic
    fun primaryColors(): ColorStateList = ColorStateList.valueOf(primaryColor())

    @JvmStatic
    fun primaryColorStateList(): ColorStateList = primaryColors()

    @JvmStatic
    fun primaryTint(): ColorStateList = primaryColors()

    @JvmStatic
    fun primaryColorTint(): ColorStateList = primaryColors()

    @JvmStatic
    fun tintList(): ColorStateList = primaryColors()

    @JvmStatic
    fun tintColors(): ColorStateList = primaryColors()

    @JvmStatic
    fun tintColor(): ColorStateList = primaryColors()

    @JvmStatic
    fun iconTint(): ColorStateList = primaryColors()

    @JvmStatic
    fun progressTint(): ColorStateList = primaryColors()

    @JvmStatic
    fun colorStateList(): ColorStateList = primaryColors()

    @JvmStatic
    fun linkColors(): ColorStateList = primaryColors()

    /** Ripple of touched items: the primary colour at a fifth of its opacity. */
    @JvmStatic
    fun rippleColor(): ColorStateList = ColorStateList.valueOf(ColorUtilsAlpha.withAlpha(primaryColor(), 51))

    @JvmStatic
    fun accent(): ColorStateList = ColorStateList.valueOf(accentColor())

    @JvmStatic
    fun accentTint(): ColorStateList = accent()

    /** Content shown on the primary colour. */
    @JvmStatic
    val onPrimaryColor: ColorStateList
        get() = ColorStateList.valueOf(Color.WHITE)

    @JvmStatic
    fun onPrimaryColors(): ColorStateList = onPrimaryColor

    @JvmStatic
    fun textColor(): ColorStateList = ColorStateList.valueOf(color(R.color.text_title))

    @JvmStatic
    fun textColorList(): ColorStateList = textColor()

    // Theme colours

    /** Same as [primaryColor], for the callers that read it as a value. */
    @JvmStatic
    @get:ColorInt
    val colorPrimary: Int
        get() = primaryColor()

    @JvmStatic
    val colorPrimaryStateList: ColorStateList
        get() = primaryColors()

    /** Same as [primaryColor], read as a value. */
    @JvmStatic
    @get:ColorInt
    val primaryColor: Int
        get() = primaryColor()

    /** Same as [primaryColors], read as a value. */
    @JvmStatic
    val primaryTint: ColorStateList
        get() = primaryColors()

    /** Text on buttons filled with the event's colour. */
    @JvmStatic
    fun buttonTextColor(): ColorStateList = onPrimaryColor

    /** Tint of highlighted controls (e.g. the button that adds an item). */
    @JvmStatic
    fun highlightTint(): ColorStateList = primaryColors()

    /** The event's colour for drawn lines and strokes (progress rings, route lines). */
    @JvmStatic
    @ColorInt
    fun themeColor(): Int = primaryColor()

    @JvmStatic
    @ColorInt
    fun strokeColor(): Int = primaryColor()

    /** The marker colour of the selected participant on the map. */
    @JvmStatic
    @ColorInt
    fun selectedMarkerColor(): Int = primaryColor()

    @JvmStatic
    fun tintColorList(): ColorStateList = primaryColors()

    @JvmStatic
    fun rippleTint(): ColorStateList = rippleColor()

    @JvmStatic
    fun onPrimaryColor(): ColorStateList = onPrimaryColor

    /** Tint of a status that succeeded (e.g. a linked start number). */
    @JvmStatic
    fun successTint(): ColorStateList = ColorStateList.valueOf(color(R.color.status_success))

    /** Tint of a status that needs the user's attention (e.g. a start number not validated yet). */
    @JvmStatic
    fun warningTint(): ColorStateList = ColorStateList.valueOf(color(R.color.status_warning))

    /** The colour the theme of [context] gives [attr], e.g. R.attr.colorOnBackground. */
    @JvmStatic
    @ColorInt
    fun resolve(context: Context, @AttrRes attr: Int): Int = MaterialColors.getColor(context, attr, Color.BLACK)

    private object ColorUtilsAlpha {
        fun withAlpha(@ColorInt color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)
    }
}
