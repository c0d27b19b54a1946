package app.util.common

import dagger.internal.Preconditions
import java.time.ZoneOffset
import java.time.ZonedDateTime

/** The check Dagger puts on every @Provides result. */
object AppUtils {
    /** Fails with "Cannot return null from a non-@Nullable @Provides method" on null. */
    @JvmStatic
    fun <T : Any> checkNonNullResult(value: T): T = Preconditions.checkNotNullFromProvides(value)

    /** The time now, in UTC (the zone passings and positions are dated in). */
    @JvmStatic
    fun currentUtcDateTime(): ZonedDateTime = ZonedDateTime.now(ZoneOffset.UTC)

    @JvmStatic
    fun toEpochMillis(value: ZonedDateTime): Long = value.toInstant().toEpochMilli()
}
