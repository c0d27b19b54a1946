/*
 * Routes one-argument callbacks from the timeline screen to one of fourteen behaviours, chosen by
 * the integer action fixed when the handler is built. Most branches cast the incoming value to the
 * type they expect, so pairing an action with a value of the wrong type throws ClassCastException;
 * branches 3 and 4 match on the type instead and ignore values they don't handle. Branches update
 * binding views, rebuild the profile header list, log tracker events before navigating through the
 * fragment's nav controller, write flags to the default preferences, or launch coroutines in the
 * timeline view model's scope. Every branch returns Unit.
 */
package app.timeline2

import app.analytics.EventParams
import android.net.Uri
import android.os.Parcelable
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.d_2
import com.google.android.gms.measurement.internal.C1_2
import databinding.TimelineBinding
import directions.ImageOverlayDirections
import directions.UpdateDetailDirections
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.launch
import navigation.NavigationUtils
import nu.veldezo.event_core.data.model.ButtonAction
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.TimelineHeaderComponent
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayType
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.event_core.feature.timeline.UpdateHeaderType
import nu.veldezo.event_core.global.Feature
import app.preferences.AppPreferences
import app.session.Clock as EventState
import tracking.LiveTrackingDirections
import utils.ViewUtils as Extensions

/**
 * Implementing the one-argument function type lets an instance be passed straight in as a listener
 * or observer. The action stays the same for the life of the instance.
 */
class TimelineActionHandler(val fragment: TimelineFragment, val action: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (action) {
            0 -> {
                // Copies the view model's refresh state onto the pull-to-refresh spinner.
                val refreshing = value as Boolean
                fragment.binding.swipeRefreshLayout.isRefreshing = refreshing
                Unit
            }

            1 -> {
                val update = value as ProfileParticipantsUpdate

                // Save scroll position
                val scrollState: Parcelable? =
                    fragment.binding.profileRecyclerView.layoutManager?.onSaveInstanceState()
                // The layout manager's state is taken before submitList and put back after it, so
                // rebuilding the header list does not reset its scroll position. A null layout
                // manager skips both steps.
                val adapter = fragment.headerAdapter

                val profile = update.profile
                val participants = update.participants

                // This is a mutable copy, so the profile's own participant can be removed without
                // changing update.participants.
                val otherParticipants = participants.toMutableList()

                // Take the profile's own participant out of the participant list
                val ownParticipant = participants.find { it.id == profile?.participant?.id }
                // When the profile or its participant is null, the search compares ids against
                // null. It finds nothing unless some participant's id is itself null, so the list
                // stays whole.
                if (ownParticipant != null) {
                    otherParticipants.remove(ownParticipant)
                }

                // Show the profile together with its participant
                val shownProfile = ownParticipant?.let { profile?.copy(participant = it) } ?: profile

                // Example: profile P linked to participant 5, and participants [5, 7]. With
                // PROFILE enabled this gives [P carrying participant 5, 7]; with it disabled it
                // gives [7]. filterNotNull drops a null profile.
                val items = buildList<Any?> {
                    // Add profile to the beginning of the list
                    Feature.PROFILE.applyIfEnabled {
                        add(shownProfile)
                    }

                    // Add other participants to the list
                    addAll(otherParticipants)
                }.filterNotNull()

                // Update the list
                adapter.submitList(buildList<Any> {
                    // The "no_profile" placeholder is added only when no Profile reached items,
                    // either because the profile is null or the feature is disabled, and only if
                    // the adapter's showNoProfile flag is set.
                    if (items.none { it is Profile }) {
                        if (adapter.showNoProfile) {
                            add("no_profile")
                        }
                    }

                    addAll(items)
                    // "add" is always the last entry, so the submitted list is never empty, even
                    // with no profile and no participants.
                    add("add")
                })

                // Restore scroll position
                scrollState?.let { fragment.binding.profileRecyclerView.layoutManager?.onRestoreInstanceState(it) }

                Unit
            }

            2 -> {
                val visible = value as Boolean
                // 0 and 8 are View.VISIBLE and View.GONE, so a hidden header takes up no layout
                // space.
                fragment.binding.headerContainer.visibility = if (visible) 0 else 8
                Unit
            }

            3 -> {
                // A Profile that has a participant opens that participant's directions, the same
                // as a Participant. Without one it opens the profile screen. Values of any other
                // type do nothing.
                when (value) {
                    is Participant -> d_2.q(fragment.navController, value.directions())
                    is Profile -> {
                        val participant = value.participant
                        if (participant != null) {
                            d_2.q(fragment.navController, participant.directions())
                        } else {
                            NavigationUtils.navigate(R.id.action_timeline_to_profile, fragment.navController)
                        }
                    }
                }
                Unit
            }

            4 -> {
                when (value) {
                    is UpdateHeaderType -> {
                        when (value) {
                            UpdateHeaderType.INFO -> fragment.timelineViewModel.analytics.tracker.log(
                                C1_2("timeline_click_shortcuts_see_all", EventParams())
                            )

                            UpdateHeaderType.PARTNERS -> fragment.timelineViewModel.analytics.tracker.log(
                                C1_2("timeline_click_partners_see_all", EventParams())
                            )

                            else -> {}
                        }
                        value.getDirections()?.let { d_2.q(fragment.navController, it) }
                    }

                    is ListShortcut -> {
                        // Both URL shortcut types open their link directly and log nothing. Every
                        // other type needs non-null directions to do anything, and only custom,
                        // selfie, program and contact log an event before navigating.
                        if (value.type == "direct_url" || value.type == "personal_url") {
                            Extensions.openUrl(fragment, value.link)
                        } else {
                            value.directions()?.let {
                                when (value.type) {
                                    "custom" -> fragment.timelineViewModel.analytics.tracker.log(
                                        C1_2(
                                            "timeline_click_shortcut_custom",
                                            EventParams(value.id, value.title, null)
                                        )
                                    )

                                    "selfie" -> fragment.timelineViewModel.analytics.tracker.log(
                                        C1_2("timeline_click_shortcut_selfie", EventParams())
                                    )

                                    "program" -> fragment.timelineViewModel.analytics.tracker.log(
                                        C1_2("timeline_click_shortcut_program", EventParams())
                                    )

                                    "contact" -> fragment.timelineViewModel.analytics.tracker.log(
                                        C1_2("timeline_click_shortcut_contact", EventParams())
                                    )
                                }

                                d_2.q(fragment.navController, it)
                            }
                        }
                    }

                    is ListUpdate.Featured -> {
                        // Featured and General updates are handled the same way: the view model
                        // logs the click, then the update detail opens by id.
                        fragment.timelineViewModel.logUpdateClick(value.title, value.id)
                        d_2.q(fragment.navController, UpdateDetailDirections(value.id))
                    }

                    is ListUpdate.General -> {
                        fragment.timelineViewModel.logUpdateClick(value.title, value.id)
                        d_2.q(fragment.navController, UpdateDetailDirections(value.id))
                    }

                    is ListUpdate.ParticipantStarted -> {
                        // Started and finished participant updates each log their own event name
                        // with the participant id, then open that participant's directions.
                        val participant = value.participant
                        fragment.timelineViewModel.analytics.tracker.log(
                            C1_2("timeline_click_participant_update_started", EventParams(participant.id))
                        )
                        d_2.q(fragment.navController, participant.directions())
                    }

                    is ListUpdate.ParticipantFinished -> {
                        val participant = value.participant
                        fragment.timelineViewModel.analytics.tracker.log(
                            C1_2("timeline_click_participant_update_finished", EventParams(participant.id))
                        )
                        d_2.q(fragment.navController, participant.directions())
                    }

                    is ListUpdate.Selfie -> {
                        // The selfie id goes into the second EventParams position, and the selfie
                        // view opens with the image URL and the same id.
                        fragment.timelineViewModel.analytics.tracker.log(
                            C1_2("timeline_click_selfie_update", EventParams(null, value.id))
                        )
                        d_2.q(fragment.navController, SelfieDirections(value.imageUrl, value.id))
                    }

                    is Sponsor -> {
                        // Sponsors log their id and name, then open the sponsor URL instead of an
                        // in-app destination.
                        fragment.timelineViewModel.analytics.tracker.log(
                            C1_2("timeline_click_sponsor", EventParams(value.id, value.name))
                        )
                        Extensions.openUrl(fragment, value.url)
                    }
                }

                Unit
            }

            5 -> {
                // Logs the same event name as the LIVE_TRACKING header button in branch 7, then
                // opens live tracking for the participant's id and race id.
                val started = value as ListUpdate.ParticipantStarted

                fragment.timelineViewModel.analytics.tracker.log(
                    C1_2("timeline_click_live_tracking", EventParams())
                )

                val participant = started.participant
                d_2.q(
                    fragment.navController,
                    LiveTrackingDirections.create(participant.id, participant.raceId)
                )

                Unit
            }

            6 -> {
                val enabled = value as Boolean
                val viewModel = fragment.timelineViewModel

                // The toggle is saved under event_race_updates and then pushed into
                // raceUpdatesEnabled, so the stored and displayed states match.
                AppPreferences.defaultPreferences.edit {
                    Extensions.put(this, "event_race_updates" to enabled)
                }
                viewModel.raceUpdatesEnabled.value = enabled

                Unit
            }

            7 -> {
                val component = value as TimelineHeaderComponent

                // Only Button components do anything; every other header component is ignored.
                when (component) {
                    is TimelineHeaderComponent.Button -> {
                        val buttonAction = component.action
                        when (buttonAction) {
                            ButtonAction.SELFIE -> fragment.timelineViewModel.analytics.tracker.log(
                                C1_2("timeline_click_selfie", EventParams())
                            )

                            ButtonAction.LIVE_TRACKING -> fragment.timelineViewModel.analytics.tracker.log(
                                C1_2("timeline_click_live_tracking", EventParams())
                            )

                            ButtonAction.RANKINGS -> fragment.timelineViewModel.analytics.tracker.log(
                                C1_2("timeline_click_rankings", EventParams())
                            )

                            ButtonAction.REGISTRATION -> fragment.timelineViewModel.analytics.tracker.log(
                                C1_2("timeline_click_registration", EventParams())
                            )

                            else -> {}
                        }

                        // An action with directions navigates in-app. A null action, or one
                        // without directions, falls back to opening component.url. The four listed
                        // actions log before either path is taken.
                        if (buttonAction?.getDirections() != null) {
                            d_2.q(fragment.navController, buttonAction.getDirections()!!)
                        } else {
                            Extensions.openUrl(fragment, component.url)
                        }
                    }

                    else -> {}
                }

                Unit
            }

            8 -> {
                val view = value as RecyclerView

                // Attaches the shared header adapter, the same one branch 1 fills, to the
                // RecyclerView passed in.
                view.adapter = fragment.headerAdapter

                Unit
            }

            9 -> {
                val binding = value as TimelineBinding

                // Teardown step. It detaches the app bar from the fragment, clears the refresh
                // listener, and removes the adapters from all three lists, so the views no longer
                // hold the listener or those adapters.
                binding.appBar.detach(fragment)

                binding.swipeRefreshLayout.setOnRefreshListener(null)
                binding.profileRecyclerView.adapter = null
                binding.updatesRecyclerView.adapter = null
                binding.shortcutsRecyclerView.adapter = null

                Unit
            }

            10 -> {
                value as Participant

                val viewModel = fragment.timelineViewModel
                // Launching in viewModelScope ties the refresh to the view model's lifetime, so it
                // is cancelled when the view model is cleared.
                viewModel.viewModelScope.launch(block = RefreshParticipantsCoroutine(viewModel, null))

                Unit
            }

            11 -> {
                val loading = value as Boolean

                // Sets the timeline adapter's loading flag without an explicit redraw, unlike
                // branch 12.
                fragment.timelineAdapter.loading.value = loading

                Unit
            }

            12 -> {
                val hasMore = value as Boolean

                fragment.timelineAdapter.hasMore.value = hasMore

                // After setting hasMore, notifyChanged is called so the adapter redraws for the
                // new value.
                fragment.timelineAdapter.notifyChanged()

                Unit
            }

            else -> {
                // The overlay opens only when the activity's intent has no extra_deep_link Uri. A
                // fragment with no activity also counts as having no deep link.
                value as Boolean

                // No deep link, so show the timeline image overlay
                if (fragment.activity?.intent?.getParcelableExtra<Uri>("extra_deep_link") == null) {
                    d_2.q(fragment.navController, ImageOverlayDirections(ImageOverlayType.TIMELINE))
                }

                // Opened through a deep link: drop the current event from the stored welcome list
                else {
                    fragment.timelineViewModel
                    // Example: stored ids [a, b, c] with current event b are written back as "a;c"
                    // under welcome_shown. If the current event is not in the list, the list is
                    // saved unchanged.
                    val eventIds =
                        AppPreferences.welcomeShownEventIds().toMutableList().apply { remove(EventState.currentEventId()) }
                    val joined = eventIds.joinToString(";")

                    AppPreferences.defaultPreferences.edit {
                        Extensions.put(this, "welcome_shown" to joined)
                    }
                }

                Unit
            }
        }
    }
}
