/*
 * Runs the notifications step of profile setup: it renders one toggle row per notification topic,
 * then either advances to the privacy step or finishes setup. onResume reads the current state of
 * the general and live_tracking channels into the step's own view model. That view model's
 * subscriptions LiveData drives bindNotificationSubscriptions, which pairs each row view with an
 * item and styles it through bindRow. The setup view model is shared through the
 * profile_setup_graph scope, and its isLastStep decides both the button label and what a tap does.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.e_2
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import kotlinx.coroutines.launch
import nu.veldezo.event_core.databinding.FragmentProfileSetupNotificationsBinding
import nu.veldezo.event_core.databinding.ItemNotificationTopicBinding
import setup.ProfileSetupStepViewModel as ProfileSetupNotificationsViewModel
import app.profile.setup.RoleSelectionState as ProfileSetupViewModel
import app.session.Clock.colorPrimary
import app.session.Clock.colorPrimaryStateList
import app.ui.getColorFromAttr as resolveThemeColor

@AndroidEntryPoint
class ProfileSetupNotificationsFragment : Hilt_ProfileSetupNotificationsFragment() {

    private val binding: FragmentProfileSetupNotificationsBinding by viewBinding(FragmentProfileSetupNotificationsBinding::bind)
    /**
     * Scoped to this fragment alone, so topic state is not shared with the other setup steps.
     */
    private val notificationsViewModel: ProfileSetupNotificationsViewModel by viewModels()
    private val setupViewModel: ProfileSetupViewModel by hiltNavGraphViewModels(R.id.profile_setup_graph)
    /**
     * Read once on first use and then cached, so a later change to setupViewModel.isLastStep is
     * not seen by this fragment.
     */
    private val isLastStep by lazy {
        setupViewModel.isLastStep
    }

    companion object {
        // Styles a notification row; disabled rows are dimmed
        fun ItemNotificationTopicBinding.bindRow(
            titleRes: Int,
            showDivider: Boolean,
            isEnabled: Boolean,
        ) {
            topicIcon.imageTintList = colorPrimaryStateList
            // A checked switch takes the primary colour, and an unchecked one takes the theme's
            // colorOnBackground, resolved against this row's root view.
            topicSwitch.thumbTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
                intArrayOf(colorPrimary, resolveThemeColor(R.attr.colorOnBackground, root))
            )
            // An alpha of 130 out of 255 makes the checked track about 51% opaque primary colour.
            topicSwitch.trackTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
                intArrayOf(
                    ColorUtils.setAlphaComponent(colorPrimary, 130),
                    root.context.getColor(R.color.color_on_background_12)
                )
            )
            topicIcon.setImageResource(R.drawable.ic_bell_padded)
            topicName.setText(titleRes)
            topicSwitch.isChecked = isEnabled
            // The switch is enabled exactly when it is checked, so a row whose topic is off cannot
            // be toggled from here.
            topicSwitch.isEnabled = isEnabled

            divider.isVisible = showDivider

            // Example: isEnabled false gives 0.3, so the icon, name and switch are drawn at 30%
            // opacity; isEnabled true gives 1, fully opaque.
            val alpha = 0.3f.takeIf { !isEnabled } ?: 1f
            listOf(
                topicIcon,
                topicName,
                topicSwitch
            ).forEach {
                it.alpha = alpha
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                top = systemBars.top,
                bottom = systemBars.bottom
            )
            insets
        }

        binding.description.text = getString(R.string.profile_setup_notifications_title).format()

        binding.next.setText(
            if (!isLastStep) R.string.general_next
            else R.string.general_finish
        )
        binding.next.setOnClickListener {
            // Launched in the view lifecycle scope, so the suspending goTo and finish calls are
            // cancelled if the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                when {
                    !isLastStep -> {
                        // The shared setup state is moved to PRIVACY before navigating, so it
                        // already names that step when the privacy fragment opens.
                        setupViewModel.goTo(ProfileSetupScreen.PRIVACY)
                        findNavController().navigate(R.id.action_notifications_to_privacy)
                    }
                    else -> {
                        setupViewModel.finish(requireActivity(), findNavController())
                    }
                }
            }
        }

        notificationsViewModel.subscriptions.observe(viewLifecycleOwner, ::bindNotificationSubscriptions)
    }

    /**
     * Done on every resume rather than once, so coming back to this screen rereads the channel
     * state.
     */
    override fun onResume() {
        super.onResume()
        val notificationManager = NotificationManagerCompat.from(requireContext())
        val isGeneralEnabled = e_2.u(notificationManager, "general")
        val isLiveTrackingEnabled = e_2.u(notificationManager, "live_tracking")
        // The keys match the channel ids queried above, and the whole map is replaced on each
        // resume.
        notificationsViewModel.isSubscribed.value = mapOf(
            "general" to isGeneralEnabled,
            "live_tracking" to isLiveTrackingEnabled
        )
    }

    /**
     * A null list leaves the rows as they are. zip stops at the shorter of the row bindings and
     * the items: with three rows and two items, only two rows are bound and the third keeps its
     * previous look. The divider is hidden only on the row paired with the last item, which is
     * index 1 when there are two items.
     */
    private fun bindNotificationSubscriptions(items: MutableList<NotificationRowState>?) {
        items ?: return

        with(binding) {
            generalGroup
                .all()
                .zip(items)
                .forEachIndexed { index, (row, item) ->
                    val isLast = index == items.lastIndex
                    row.bindRow(
                        titleRes = item.titleRes,
                        showDivider = !isLast,
                        isEnabled = item.isSubscribed
                    )
                }
        }
    }
}
