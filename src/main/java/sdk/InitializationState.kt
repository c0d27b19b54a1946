package sdk

import java.util.concurrent.atomic.AtomicBoolean

/** Whether the Supabase client has been set up in this process. */
object InitializationState {
    @JvmField
    val initialized = AtomicBoolean(false)
}
