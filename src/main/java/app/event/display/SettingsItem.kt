package app.event.display

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.data.model.SettingsSwitchAction

/**
 * A row of a settings list. Taps report the item, switch toggles report it with the new state.
 */
sealed class SettingsItem

/**
 * The profile's avatar, with its initials shown while there is no avatar.
 */
data class ProfileHeaderItem(
    val avatarUrl: String?,
    val initials: String,
) : SettingsItem()

/**
 * The title that opens a section of settings.
 */
data class HeaderItem(
    @StringRes val title: Int,
) : SettingsItem()

/**
 * Space between two sections.
 */
data object DividerItem : SettingsItem()

/**
 * The button that deletes the profile; icon is null for a button without an icon.
 */
data class DeleteProfileItem(
    @DrawableRes val icon: Int?,
    val action: SettingsButtonAction,
) : SettingsItem()

/**
 * A button row for action: an optional icon, and value, the current value shown beside the
 * action's title (null shows none).
 */
data class SettingsButtonItem(
    @DrawableRes val icon: Int?,
    val action: SettingsButtonAction,
    val value: String? = null,
) : SettingsItem() {
    /**
     * A row without icon that shows value, such as a field of the profile being edited.
     */
    constructor(value: String, action: SettingsButtonAction) : this(null, action, value)
}

/**
 * A switch for a setting stored on the server with the profile, such as the newsletter.
 */
data class SwitchRemoteItem(
    @DrawableRes val icon: Int,
    val checked: Boolean,
    val action: SettingsSwitchAction,
) : SettingsItem()

/**
 * A switch for the notifications of one notification channel.
 */
data class SwitchNotificationItem(
    val channelId: String,
    val checked: Boolean,
    val action: SettingsSwitchAction,
) : SettingsItem()
