package app.timelineheader

import app.util.common.AppUtils.formatLocalizedDate
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Ticks the countdown of [holder] each second: its date line shows the date and the time left
 * until [date] ("12 May 2026 · 3d 04:05:06"), until the date is reached.
 */
class CounterTickerCoroutine(
    private val date: ZonedDateTime,
    private val holder: CounterViewHolder,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val day = date.formatLocalizedDate(FormatStyle.MEDIUM)
        while (true) {
            val left = Duration.between(ZonedDateTime.now(), date)
            if (left.isNegative || left.isZero) {
                holder.binding.eventDate.text = day
                return
            }
            holder.binding.eventDate.text = String.format(
                Locale.ROOT,
                "%s · %dd %02d:%02d:%02d",
                day, left.toDays(), left.toHoursPart(), left.toMinutesPart(), left.toSecondsPart(),
            )
            delay(1_000)
        }
    }
}
