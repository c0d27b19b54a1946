package nu.veldezo.event_core.feature.following

/** Tags of the dialogs the following screen shows. */
object Tags {
    const val ACTION_MENU = "action_menu"
}
