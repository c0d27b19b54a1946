package nu.veldezo.event_core.data.model

/**
 * What a button row of the settings screens does.
 */
enum class SettingsButtonAction {
    REGISTER,
    LOG_IN,
    EDIT_PROFILE,
    LOG_OUT,
    APPEARANCE,
    UNITS,
    PRIVACY_POLICY,
    FEEDBACK,
    TERMS_OF_USE,
    ABOUT,
    NAME,
    DATE_OF_BIRTH,
    EMAIL,
    PASSWORD,
    GENDER,
    NATIONALITY,
    ROLE,
    START_NUMBER,
    DELETE_PROFILE
}
