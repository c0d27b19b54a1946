package sdk

/** Whether the Supabase client's token may be handed out (on unless switched off). */
object FeatureToggle {
    @Volatile
    @JvmStatic
    var enabled: Boolean = true

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
