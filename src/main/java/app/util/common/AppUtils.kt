package app.util.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.NavController
import dagger.internal.Preconditions
import events.tracx.jungfraumarathon.R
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
    fun formatTime(value: ZonedDateTime?): String =
        value?.withZoneSameInstant(ZoneId.systemDefault())?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) ?: ""
}
