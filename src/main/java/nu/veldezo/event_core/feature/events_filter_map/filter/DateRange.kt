package nu.veldezo.event_core.feature.events_filter_map.filter

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize

/**
 * A date range to filter events on. end is null for a range open at the end, and isPreset marks a
 * range offered as a ready choice rather than picked by the user.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class DateRange(
    val start: ZonedDateTime,
    val end: ZonedDateTime?,
    val isPreset: Boolean = false,
) : Parcelable
