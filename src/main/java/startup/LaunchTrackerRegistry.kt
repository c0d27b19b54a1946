package startup

/** Holds the process's launch tracker; [state] is read and written under [lock]. */
object LaunchTrackerRegistry {
    @JvmField
    val lock = Any()

    @JvmField
    val state = State()

    class State {
        /** The tracker of this process's launch, once the application has made it. */
        var tracker: LaunchTracker? = null
    }
}
