package app.util.common

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.NavController
import dagger.internal.Preconditions
import events.tracx.jungfraumarathon.R
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The check Dagger puts on every @Provides result. */
object AppUtils {
    /** Fails with "Cannot return null from a non-@Nullable @Provides method" on null. */
    @JvmStatic
    fun <T : Any> checkNonNullResult(value: T): T = Preconditions.checkNotNullFromProvides(value)

    /** Hands the results set for [requestKey] to [listener] while [fragment] is started. */
    @JvmStatic
    fun setResultListener(fragment: Fragment, requestKey: String, listener: (String, Bundle) -> Unit) {
        fragment.setFragmentResultListener(requestKey, listener)
    }

    /** Opens the QR code scanner; [requestKey] is the key its result is asked for under. */
    @JvmStatic
    fun startQrCodeScanner(navController: NavController, requestKey: String) {
        navController.navigate(R.id.scanQrFragment, Bundle().apply { putString("requestKey", requestKey) })
    }

    /** The event's primary colour. */
    @JvmStatic
    fun primaryColor(): Int = app.session.Clock.primaryColor()

    /** The time now, in UTC (the zone passings and positions are dated in). */
    @JvmStatic
    fun currentUtcDateTime(): ZonedDateTime = ZonedDateTime.now(ZoneOffset.UTC)

    @JvmStatic
    fun toEpochMillis(value: ZonedDateTime): Long = value.toInstant().toEpochMilli()

    /** The time of day of [value] in the device's zone and locale (e.g. 09:00), empty for null. */
    @JvmStatic
    fun formatTime(value: ZonedDateTime?): String = value?.formatShortTime() ?: ""

    @JvmStatic
    fun isNotPositive(duration: Duration): Boolean = duration.isZero || duration.isNegative

    @JvmStatic
    fun containsPoint(rect: Rect, offset: Offset): Boolean =
        rect.left <= offset.x && offset.x <= rect.right && rect.top <= offset.y && offset.y <= rect.bottom

    @JvmStatic
    fun toUtc(time: ZonedDateTime): ZonedDateTime = time.withZoneSameInstant(ZoneOffset.UTC)

    @JvmStatic
    fun ZonedDateTime.startOfDay(): ZonedDateTime = withHour(0).withMinute(0).withSecond(0).withNano(0)

    @JvmStatic
    fun checkProvidedNotNull(value: Any?) {
        if (value == null) {
            // Null is rejected here, before it can be returned from a non-nullable provider.
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }

    /**
     * The pattern is applied in the device's zone, not in the value's own zone.
     */
    @JvmStatic
    fun ZonedDateTime.formatLocal(pattern: String): String =
        format(DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()))

    @JvmStatic
    fun LocalDate.formatLocalized(style: FormatStyle): String =
        format(DateTimeFormatter.ofLocalizedDate(style))

    @JvmStatic
    fun ZonedDateTime.formatLocalizedDate(style: FormatStyle): String =
        format(DateTimeFormatter.ofLocalizedDate(style).withZone(ZoneId.systemDefault()))

    @JvmStatic
    fun ZonedDateTime.formatShortTime(): String =
        format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault()))

    @JvmStatic
    fun ZonedDateTime.formatUtc(pattern: String): String =
        format(DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC))

    @JvmStatic
    fun ZonedDateTime.toRelativeTimeString(context: Context): String {
        // The difference is absolute, so past and future times are treated alike. Under 60 000
        // ms (one minute) gives "just now". Under 86 400 000 ms (24 h) gives a relative span
        // in whole minutes. Anything longer gives a date and time.
        val difference = Math.abs(toEpochMillis(this) - toEpochMillis(ZonedDateTime.now()))
        if (difference < 60000L) {
            return context.getString(R.string.general_time_indicator_just_now)
        }
        if (difference < 86400000L) {
            return DateUtils.getRelativeTimeSpanString(toEpochMillis(this), Instant.now().toEpochMilli(), 60000L, 524288)
                .toString()
        }
        return DateUtils.getRelativeDateTimeString(context, toEpochMillis(this), 60000L, 86400000L, 524288).toString()
    }
}
