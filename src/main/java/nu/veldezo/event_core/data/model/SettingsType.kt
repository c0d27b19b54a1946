package nu.veldezo.event_core.data.model

/**
 * Row kinds of the settings list; SettingsAdapter uses the ordinal as view type and falls back to
 * 0 for rows without a kind of their own, which is the local switch.
 */
enum class SettingsType {
    SWITCH_LOCAL,
    IMAGE,
    HEADER,
    SPACE,
    BUTTON,
    VALUE_BUTTON,
    SWITCH_REMOTE,
    SWITCH_NOTIFICATION
}
