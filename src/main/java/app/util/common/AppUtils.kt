package app.util.common

import dagger.internal.Preconditions

/** The check Dagger puts on every @Provides result. */
object AppUtils {
    /** Fails with "Cannot return null from a non-@Nullable @Provides method" on null. */
    @JvmStatic
    fun <T : Any> checkNonNullResult(value: T): T = Preconditions.checkNotNullFromProvides(value)
}
