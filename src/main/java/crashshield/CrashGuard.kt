package crashshield

import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * The Facebook SDK's crash shield for a class's work: a class that threw is marked crashing and
 * its work is skipped from then on.
 */
object CrashGuard {
    /** Whether work of [owner] threw before (and is skipped). */
    @JvmStatic
    fun isCrashing(owner: Class<*>): Boolean = CrashShieldHandler.isObjectCrashing(owner)

    /** Marks [owner] crashing because of [throwable]. */
    @JvmStatic
    fun handleThrowable(owner: Class<*>, throwable: Throwable) = CrashShieldHandler.handleThrowable(throwable, owner)
}
