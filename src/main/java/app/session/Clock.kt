package app.session

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import events.tracx.jungfraumarathon.R

/**
 * The app's current-event state: the application, the event the build is configured for (set at
 * start from ConfigBridge), and the event's colours, which come from the app's colour resources.
 */
object Clock {
    @JvmStatic
    lateinit var application: Application

    /** The configured event's id, or null for the multi-event app; set at start. */
    @JvmStatic
    var eventId: Long? = null

    /** The id of the event the app shows, or -1 when there is none. */
    @JvmStatic
    fun eventId(): Long = eventId ?: -1L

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

    /** Whether profile changes go with the configured event (see [timestamp]). */
    @JvmStatic
    val legacy: Boolean
        get() = eventId != null

    /** Same as [eventId]: the event profile changes are sent with. */
    @JvmStatic
    fun timestamp(): Long = eventId()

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

    private object ColorUtilsAlpha {
        fun withAlpha(@ColorInt color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)
    }
}
