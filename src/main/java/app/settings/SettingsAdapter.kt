/*
 * Shows settings rows in a RecyclerView, choosing layout and view holder by each item's class.
 * getItemViewType turns the class into a SettingsType ordinal, onCreateViewHolder turns that
 * ordinal back into an inflated binding and holder, and onBindViewHolder passes the item with a
 * flag telling whether a same-section row follows. Items arrive through ListAdapter's submitted
 * list and are compared by the shared diff callback.
 */
package app.settings

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.session.Clock
import app.databinding.ItemSettingsButtonBinding
import app.databinding.ItemSettingsHeaderBinding
import app.databinding.ItemSettingsImageBinding
import app.databinding.ItemSettingsSpaceBinding
import app.databinding.ItemSettingsSwitchBinding
import app.databinding.ItemSettingsValueButtonBinding
import app.event.display.DeleteProfileItem
import app.event.display.DividerItem
import app.event.display.HeaderItem
import app.event.display.ProfileHeaderItem
import app.event.display.SettingsButtonItem
import app.event.display.SettingsItem
import app.event.display.SwitchNotificationItem
import app.event.display.SwitchRemoteItem
import app.timeline.TimelineHeaderDiffCallback
import app.ui.getColorFromAttr
import androidx.core.graphics.ColorUtils.setAlphaComponent as withAlpha
import app.viewbinding.BaseViewHolder
import app.viewbinding.ButtonViewHolder
import app.viewbinding.HeaderViewHolder
import app.viewbinding.ImageViewHolder
import app.viewbinding.SpaceViewHolder
import app.viewbinding.SwitchNotificationViewHolder
import app.viewbinding.SwitchRemoteViewHolder
import app.viewbinding.SwitchViewHolder
import app.viewbinding.ValueButtonViewHolder
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.SettingsType

/**
 * listener receives the item from image, button and value-button rows; presenter receives the item
 * and a checked value from notification and remote switch rows; the local switch holder gets
 * neither.
 */
class SettingsAdapter(
    private val listener: (SettingsItem) -> Unit,
    private val presenter: (SettingsItem, Boolean) -> Unit,
) : ListAdapter<SettingsItem, BaseViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<SettingsItem>) {

    /**
     * Types are SettingsType ordinals, so onCreateViewHolder must match the same constants; the
     * first matching class wins, and any other item gets 0, landing on whichever branch has
     * ordinal 0 or else the remote-switch fallback.
     */
    override fun getItemViewType(position: Int) =
        with(getItem(position)) {
            when (this) {
                is ProfileHeaderItem -> SettingsType.IMAGE.ordinal
                is HeaderItem -> SettingsType.HEADER.ordinal
                is DividerItem -> SettingsType.SPACE.ordinal
                is DeleteProfileItem -> SettingsType.BUTTON.ordinal
                is SwitchRemoteItem -> SettingsType.SWITCH_REMOTE.ordinal
                is SwitchNotificationItem -> SettingsType.SWITCH_NOTIFICATION.ordinal
                is SettingsButtonItem -> SettingsType.VALUE_BUTTON.ordinal
                else -> 0
            }
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val currentItem = getItem(position)
        // getOrNull yields null past the end, so the last row never hides its divider. Example:
        // Header, A, B, Divider gives true for A, whose next row is B, and false for B, whose next
        // row is Divider.
        val nextItem = currentList.getOrNull(position + 1)

        // True when another item of the same section follows.
        val hideDivider = nextItem != null && nextItem !is HeaderItem && nextItem !is DividerItem

        holder.bind(currentItem, hideDivider)
    }

    /**
     * SWITCH_REMOTE has no branch of its own, so it and any unmatched type fall to the final else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        SettingsType.IMAGE.ordinal -> ImageViewHolder(
            ItemSettingsImageBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            { listener(it) }
        )

        SettingsType.HEADER.ordinal -> HeaderViewHolder(
            ItemSettingsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        SettingsType.SPACE.ordinal -> SpaceViewHolder(
            ItemSettingsSpaceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        SettingsType.BUTTON.ordinal -> ButtonViewHolder(
            ItemSettingsButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            { listener(it) }
        )

        SettingsType.VALUE_BUTTON.ordinal -> ValueButtonViewHolder(
            ItemSettingsValueButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            { listener(it) }
        )

        // Only this switch variant is tinted in this method; the notification and remote holders
        // reuse the same layout without it.
        SettingsType.SWITCH_LOCAL.ordinal -> {
            val binding = ItemSettingsSwitchBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_settings_switch, parent, false)
            )
            SwitchViewHolder(binding).also {
                // Tint the icon and the switch with the primary color.
                binding.icon.imageTintList = Clock.primaryColorTint()
                // Entries pair by index with states, so checked thumbs take the primary color and
                // unchecked ones the colorOnBackground attribute.
                val thumbColor = intArrayOf(
                    Clock.primaryColor(),
                    getColorFromAttr(R.attr.colorOnBackground, binding.root)
                )
                // Alpha 130 of 255 makes the checked track about half as opaque as the primary
                // color.
                val trackColor = intArrayOf(
                    withAlpha(Clock.primaryColor(), 130),
                    binding.root.context.getColor(R.color.color_on_background_12)
                )
                // A negated attribute matches when the state is absent, so the second entry covers
                // every unchecked switch.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                )
                with(binding.switchView) {
                    thumbTintList = ColorStateList(states, thumbColor)
                    trackTintList = ColorStateList(states, trackColor)
                }
            }
        }

        SettingsType.SWITCH_NOTIFICATION.ordinal -> SwitchNotificationViewHolder(
            ItemSettingsSwitchBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_settings_switch, parent, false)
            ),
            { item, checked -> presenter(item, checked) }
        )

        else -> SwitchRemoteViewHolder(
            ItemSettingsSwitchBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_settings_switch, parent, false)
            ),
            { item, checked -> presenter(item, checked) }
        )
    }

    companion object {
        /**
         * Kept in the companion, so one instance serves every adapter; the constructor casts it
         * unchecked to an item callback for SettingsItem.
         */
        val DIFF_CALLBACK = TimelineHeaderDiffCallback(23)
    }
}
