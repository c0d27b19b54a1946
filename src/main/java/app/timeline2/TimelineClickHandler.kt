/*
 * Handles no-argument callbacks from the timeline screen, picking one of ten behaviours by the
 * integer action fixed at construction. Most branches log a tracker event, navigate by resource id
 * through the fragment's nav controller, or both. Branch 0 reads preferences and the current event
 * to set one-off prompts. Branch 6 builds and returns a banner, and the else branch refreshes the
 * view model before reloading the fragment's content. Every other branch returns Unit.
 */
package app.timeline2

import app.analytics.EventParams
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.ui.overlay.ShieldBanner
import com.google.android.gms.measurement.internal.C1_2
import com.google.common.util.concurrent.b_2
import events.tracx.jungfraumarathon.R
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch
import A1.s_2 as NavigationUtils
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import app.preferences.AppPreferences
import app.session.Clock as EventState
import utils.ViewUtils as Extensions

class TimelineClickHandler(val fragment: TimelineFragment, val action: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (action) {
            0 -> {
                val viewModel = fragment.timelineViewModel
                val eventId = fragment.timelineViewModel.eventId
                // Consume feature discovery
                if (viewModel.shouldShowFeatureDiscovery() && !AppPreferences.defaultPreferences.getBoolean(
                        "feature_discovery_shown", false
                    ) && AppPreferences.welcomeShownEventIds()
                        .contains(eventId)
                ) {
                    // All three conditions must hold: the view model wants discovery, the
                    // feature_discovery_shown flag is unset, and the welcome list already contains
                    // this event. The flag is then set, so this branch does not fire discovery
                    // again.
                    Extensions.call(viewModel.featureDiscoveryEvent)
                    AppPreferences.defaultPreferences.edit {
                        Extensions.put(this, "feature_discovery_shown" to true)
                    }
                }

                // Flag an event that lies more than two weeks in the past and is not in the stored list
                val eventViewModel = fragment.timelineViewModel
                val event = EventState.event.value
                if (event != null) {
                    val now = ZonedDateTime.now()
                    // ChronoUnit.WEEKS counts whole weeks. An event 20 days old gives 2 and is not
                    // past, while one 21 days old gives 3 and is. A null date is never past.
                    val isPast = event.date != null && ChronoUnit.WEEKS.between(event.date, now) > 2
                    val prompt = eventViewModel.showPastEventPrompt
                    val notListed = !AppPreferences.dismissedEventIds(AppPreferences.defaultPreferences)
                        .contains(eventViewModel.eventId)
                    // The prompt is assigned on every call, including false, so a later check can
                    // clear it. When no event is loaded, nothing changes.
                    prompt.value = notListed && isPast
                }

                Unit
            }

            1 -> {
                NavigationUtils.navigate(R.id.action_timeline_to_profile, fragment.navController)

                Unit
            }

            2 -> {
                NavigationUtils.navigate(R.id.action_timeline_to_findParticipantsFragment, fragment.navController)

                Unit
            }

            3 -> {
                NavigationUtils.navigate(R.id.action_timeline_to_settingsFragment, fragment.navController)

                Unit
            }

            4 -> {
                val viewModel = fragment.timelineViewModel
                val pagination = viewModel.pagination
                // The next page loads only when pagination exists and has a next link. On the last
                // page this does nothing.
                if (pagination != null) {
                    val next = pagination.links.next
                    if (next != null) {
                        viewModel.viewModelScope.launch(
                            block = LoadTimelineCoroutine(viewModel, next)
                        )
                    }
                }

                Unit
            }

            5 -> {
                val viewModel = fragment.timelineViewModel
                // On each tap the activation coroutine is launched first and the click is logged
                // after it.
                viewModel.viewModelScope.launch(block = ActivateNewsletterCoroutine(viewModel))
                viewModel.analytics.tracker.log(
                    C1_2("newsletter_card_click_activate_newsletter", EventParams())
                )

                Unit
            }

            6 -> {
                val offset = ShieldBanner.defaultOffset
                val coordinator = fragment.binding.coordinatorLayout
                // The icon is force-unwrapped, so a missing drawable throws here. The banner gets
                // an empty last argument and an empty subtitle, and it is returned to the caller.
                val drawable = fragment.requireContext().getDrawable(R.drawable.ic_email)!!
                val color = fragment.requireContext().getColor(R.color.colorBlack)
                val string = fragment.getString(R.string.subscribed)
                val banner = b_2.w(
                    coordinator, drawable, color, string, ""
                )
                banner.setSubtitle("")
                banner
            }

            7 -> {
                // Notifications and following each log their own event before navigating.
                fragment.timelineViewModel.analytics.tracker.log(
                    C1_2("timeline_click_notifications", EventParams())
                )
                NavigationUtils.navigate(R.id.action_timeline_to_notificationsFragment, fragment.navController)

                Unit
            }

            8 -> {
                fragment.timelineViewModel.analytics.tracker.log(
                    C1_2("timeline_click_following", EventParams())
                )
                NavigationUtils.navigate(R.id.action_timeline_to_favoritesFragment, fragment.navController)

                Unit
            }

            else -> {
                // Refreshes the view model first, then asks the fragment to reload its content.
                fragment.timelineViewModel.refresh()

                TimelineFragment.reloadContent(fragment)

                Unit
            }
        }
    }
}
