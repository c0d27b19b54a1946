/*
 * Binds the settings lists' rows to their items: a holder casts the item it is given to its own
 * type, fills its views, and sets a click or toggle listener that hands the item back to its
 * callback. Holders are reused across items, so binds hide or clear what a new item lacks instead
 * of leaving the last one's content. The switch rows share bindSwitch, and the button and switch
 * titles come from the titleOf overloads, picked by the action's type.
 */
package app.viewbinding

import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.databinding.ItemSettingsButtonBinding
import app.databinding.ItemSettingsHeaderBinding
import app.databinding.ItemSettingsImageBinding
import app.databinding.ItemSettingsSpaceBinding
import app.databinding.ItemSettingsSwitchBinding
import app.databinding.ItemSettingsValueButtonBinding
import app.event.display.DeleteProfileItem
import app.event.display.HeaderItem
import app.event.display.ProfileHeaderItem
import app.event.display.SettingsButtonItem
import app.event.display.SettingsItem
import app.event.display.SwitchNotificationItem
import app.event.display.SwitchRemoteItem
import coil.load
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.data.model.SettingsSwitchAction

// The rows of the settings lists (app.settings.SettingsAdapter). A row's divider is hidden when
// the adapter says so (hideDivider).

/** The profile's avatar, its initials while it has none; a tap reports the row. */
class ImageViewHolder(
    private val binding: ItemSettingsImageBinding,
    private val listener: (SettingsItem) -> Unit,
) : BaseViewHolder(binding.root) {
    /**
     * The cast throws when the adapter hands this holder another item type or null, as do the
     * other holders' casts. The initials are set on every bind but shown only while avatarUrl is
     * null.
     */
    override fun bind(item: Any?, hideDivider: Boolean) {
        val header = item as ProfileHeaderItem
        binding.initials.text = header.initials
        binding.initials.isVisible = header.avatarUrl == null
        // Clearing the image keeps a recycled row from showing the previous profile's picture;
        // with a URL, Coil loads the image asynchronously.
        if (header.avatarUrl != null) binding.image.load(header.avatarUrl) else binding.image.setImageDrawable(null)
        // Each bind replaces the listener, so a tap reports the item bound last.
        binding.root.setOnClickListener { listener(header) }
    }
}

/** A section's title. */
class HeaderViewHolder(private val binding: ItemSettingsHeaderBinding) : BaseViewHolder(binding.root) {
    override fun bind(item: Any?, hideDivider: Boolean) {
        binding.title.setText((item as HeaderItem).title)
    }
}

/** The space between two sections. */
class SpaceViewHolder(binding: ItemSettingsSpaceBinding) : BaseViewHolder(binding.root)

/** The delete-profile button; a tap reports the row. */
class ButtonViewHolder(
    private val binding: ItemSettingsButtonBinding,
    private val listener: (SettingsItem) -> Unit,
) : BaseViewHolder(binding.root) {
    /**
     * A null icon only hides the icon view, leaving its old drawable unseen; the divider shows
     * unless hideDivider is true.
     */
    override fun bind(item: Any?, hideDivider: Boolean) {
        val button = item as DeleteProfileItem
        binding.icon.isVisible = button.icon != null
        button.icon?.let(binding.icon::setImageResource)
        binding.title.setText(titleOf(button.action))
        binding.divider.isVisible = !hideDivider
        binding.root.setOnClickListener { listener(button) }
    }
}

/** A button with the value it stands for beside its title; a tap reports the row. */
class ValueButtonViewHolder(
    private val binding: ItemSettingsValueButtonBinding,
    private val listener: (SettingsItem) -> Unit,
) : BaseViewHolder(binding.root) {
    /**
     * As in the delete button, plus the value: a null value empties the text and hides it, so a
     * recycled row shows nothing beside its title.
     */
    override fun bind(item: Any?, hideDivider: Boolean) {
        val button = item as SettingsButtonItem
        binding.icon.isVisible = button.icon != null
        button.icon?.let(binding.icon::setImageResource)
        binding.title.setText(titleOf(button.action))
        binding.value.text = button.value
        binding.value.isVisible = button.value != null
        binding.divider.isVisible = !hideDivider
        binding.root.setOnClickListener { listener(button) }
    }
}

/** A switch kept on the device; no row of the lists is of this kind. */
class SwitchViewHolder(private val binding: ItemSettingsSwitchBinding) : BaseViewHolder(binding.root) {
    /**
     * Only the divider is set; the title, icon and switch are left as they are.
     */
    override fun bind(item: Any?, hideDivider: Boolean) {
        binding.divider.isVisible = !hideDivider
    }
}

/** The switch of a notification channel; a toggle reports the row with its new state. */
class SwitchNotificationViewHolder(
    private val binding: ItemSettingsSwitchBinding,
    private val presenter: (SettingsItem, Boolean) -> Unit,
) : BaseViewHolder(binding.root) {
    override fun bind(item: Any?, hideDivider: Boolean) {
        val switch = item as SwitchNotificationItem
        binding.icon.isVisible = false
        binding.title.setText(titleOf(switch.action))
        bindSwitch(binding, switch, switch.checked, hideDivider, presenter)
    }
}

/** A switch of a setting the server keeps with the profile; a toggle reports the row with its new state. */
class SwitchRemoteViewHolder(
    private val binding: ItemSettingsSwitchBinding,
    private val presenter: (SettingsItem, Boolean) -> Unit,
) : BaseViewHolder(binding.root) {
    /**
     * Unlike notification rows, the icon is shown on every bind and set from the item's resource
     * id, which is not nullable here.
     */
    override fun bind(item: Any?, hideDivider: Boolean) {
        val switch = item as SwitchRemoteItem
        binding.icon.isVisible = true
        binding.icon.setImageResource(switch.icon)
        binding.title.setText(titleOf(switch.action))
        bindSwitch(binding, switch, switch.checked, hideDivider, presenter)
    }
}

private fun bindSwitch(
    binding: ItemSettingsSwitchBinding,
    item: SettingsItem,
    checked: Boolean,
    hideDivider: Boolean,
    presenter: (SettingsItem, Boolean) -> Unit,
) {
    // The listener is set after the state, so showing a row reports nothing.
    binding.switchView.setOnCheckedChangeListener(null)
    // A recycled row still holds the previous item's listener; with it removed first, this
    // assignment cannot report the old item, e.g. an off switch bound to a checked item would
    // otherwise fire presenter(oldItem, true).
    binding.switchView.isChecked = checked
    // The lambda captures this bind's item, and isChecked is the switch's new state.
    binding.switchView.setOnCheckedChangeListener { _, isChecked -> presenter(item, isChecked) }
    binding.divider.isVisible = !hideDivider
}

/**
 * The when covers the whole enum as an expression, so a new action without a branch stops
 * compilation; e.g. UNITS gives R.string.settings_row_units.
 */
@StringRes
private fun titleOf(action: SettingsButtonAction): Int = when (action) {
    SettingsButtonAction.REGISTER -> R.string.settings_row_register
    SettingsButtonAction.LOG_IN -> R.string.settings_row_log_in
    SettingsButtonAction.EDIT_PROFILE -> R.string.settings_row_edit_profile
    SettingsButtonAction.LOG_OUT -> R.string.settings_row_log_out
    SettingsButtonAction.APPEARANCE -> R.string.settings_row_appearance
    SettingsButtonAction.UNITS -> R.string.settings_row_units
    SettingsButtonAction.PRIVACY_POLICY -> R.string.settings_row_privacy_policy
    SettingsButtonAction.FEEDBACK -> R.string.settings_row_feedback
    SettingsButtonAction.TERMS_OF_USE -> R.string.settings_row_terms_of_use
    SettingsButtonAction.ABOUT -> R.string.settings_row_about
    SettingsButtonAction.NAME -> R.string.settings_row_name
    SettingsButtonAction.DATE_OF_BIRTH -> R.string.settings_row_date_of_birth
    SettingsButtonAction.EMAIL -> R.string.settings_row_email
    SettingsButtonAction.PASSWORD -> R.string.settings_row_password
    SettingsButtonAction.GENDER -> R.string.settings_row_gender
    SettingsButtonAction.NATIONALITY -> R.string.settings_row_nationality
    SettingsButtonAction.ROLE -> R.string.settings_row_role
    SettingsButtonAction.START_NUMBER -> R.string.settings_row_start_number
    SettingsButtonAction.DELETE_PROFILE -> R.string.settings_row_delete_profile
}

/**
 * The same mapping for switch actions; GENERAL_UPDATES and LIVE_TRACKING_UPDATES use string names
 * without the row part, e.g. R.string.settings_general_updates.
 */
@StringRes
private fun titleOf(action: SettingsSwitchAction): Int = when (action) {
    SettingsSwitchAction.NEWSLETTER -> R.string.settings_row_newsletter
    SettingsSwitchAction.GENERAL_UPDATES -> R.string.settings_general_updates
    SettingsSwitchAction.LIVE_TRACKING_UPDATES -> R.string.settings_live_tracking_updates
    SettingsSwitchAction.PRIVATE_ACCOUNT -> R.string.settings_row_private_account
}
