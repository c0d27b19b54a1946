/*
 * Routes many unrelated callbacks through one function object: the integer kind picks a branch,
 * target is the object captured for that branch, and each call casts its argument to the type that
 * branch expects. Branches cover list click forwarding, view binding, mapping GPS and avatar setup
 * input to states or string resources, HTTP client and request setup, and building a serialization
 * descriptor. A target or argument of the wrong type for the chosen kind fails with
 * ClassCastException. Any kind not matched explicitly falls through to the live participant
 * lookup.
 */
package app.repository

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.lifecycle.viewModelScope
import app.brightness.ScreenBrightnessEffect
import app.completion.CompletionListener
import app.completion.CompletionSource
import app.compose.ui.ContentImage
import nu.veldezo.event_core.databinding.FragmentProfileSetupGpsBinding
import app.timeline.TimelineHeaderAdapter
import app.replay.adapter.ReplayPassingAdapter
import app.tracking.SwitchClickListener
import app.ui.viewholder.ActionHandler
import app.ui.viewholder.RatioListViewHolder
import app.ui.viewholder.ShortcutViewHolder
import app.util.common.AppUtils
import app.util.common.FeatureUtils
import app.util.common.ViewUtils
import app.eventfilter.SelectableEventFilterPreset
import app.eventfilter.SelectableEventFilterPresetHolder
import app.eventfilter2.EventFilterViewModel
import app.eventfilter2.FilterChangeSuspend
import app.participant.LiveParticipantHolder
import app.profile.setup.AvatarSetupState
import app.profile.setup.GpsEnabledState
import app.profile.setup.GpsSetupState
import app.profile.setup.GpsSetupStates
import app.profile.setup.GpsSetupViewModel
import app.event.display.EventFilter
import app.http.HttpClientSettings
import app.http.RestRequestSpec
import app.http.plugins.HttpPluginConfig
import events.tracx.jungfraumarathon.R
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.parametersOf
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.feature.events_filter_map.filter.DateRange
import nu.veldezo.event_core.feature.profile.qr.ProfileQrBottomSheetFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupGpsFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupNotificationsFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupRoleFragment
import nu.veldezo.event_core.feature.qr.ScanQrFragment
import nu.veldezo.event_core.feature.weather.WeatherForecastBottomSheet
import nu.veldezo.event_core.feature.weather.WeatherForecastOption
import nu.veldezo.event_core.feature.weather.weather_alert.WeatherAlertDetailBottomSheet
import nu.veldezo.event_core.global.Feature
import java.io.IOException
import java.time.ZonedDateTime

/**
 * kind selects the branch in invoke and must agree with the runtime type of target; the instance
 * is then used wherever a one-argument lambda is expected.
 */
class UiCallbackDispatcher(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any? {

    /**
     * Builds the kind 6 dispatcher with the listener as target, so each invoke reports completion
     * to that listener.
     */
    constructor(listener: CompletionListener, source: CompletionSource) : this(6, listener)

    /**
     * The opt-ins are needed for the descriptor building in kind 24.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun invoke(value: Any?): Any? {
        val v = value
        // Each branch returns either Unit or a real result that the lambda's caller uses, such as
        // a Boolean in kind 0 or a string resource id in kind 16.
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val event = target as Event
                // Predicate match: true when the argument event has the same id as the captured
                // event, whatever its other fields hold.
                return (v as Event).id == event.id
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val adapter = target as TimelineHeaderAdapter
                var pos = v as Int
                // Resolves the clicked adapter position to its item and hands that item to the
                // adapter's listener.
                adapter.listener(adapter.getItem(pos))
                return Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as RatioListViewHolder
                // Forwards the clicked sponsor to the holder and returns whatever its handler
                // returns.
                return holder.onItemClick(v as Sponsor)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as ShortcutViewHolder
                return holder.onShortcutClick(v as ListShortcut)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val finished = target as ListUpdate.ParticipantFinished
                val button = v as EventProfileStateButton
                // The finished participant's profile state is applied before loading is switched
                // off, so the button leaves its loading look already showing the final state.
                button.setProfileState(finished.profileState)
                return button.setLoading(false)
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val adapter = target as ReplayPassingAdapter
                var whichPosition = v as Int
                // The position is resolved to its item before the adapter's distance update
                // handler receives it.
                return adapter.onDistanceUpdate(adapter.getItem(whichPosition))
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val listener = target as CompletionListener
                // The argument is ignored; completion is always reported with null.
                listener.onComplete(null)
                return Unit
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val sheet = target as WeatherForecastBottomSheet
                val date = v as ZonedDateTime
                // The pattern writes Z as literal text, not as an offset field, so the date is
                // formatted as given without a zone conversion.
                val formatDate = AppUtils.formatDateTimeWithPattern(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    date
                )
                // The formatted time travels to the alert detail destination under the "date" key
                // of the arguments bundle.
                sheet.navController.value.navigate(R.id.action_to_weatherAlertDetail, Bundle().apply {
                    putString("date", formatDate)
                })
                return Unit
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val onOptionSelected = target as (WeatherForecastOption) -> Unit
                // The argument is an index into WeatherForecastOption.entries in declaration
                // order; an index outside that range throws.
                return onOptionSelected(WeatherForecastOption.entries[v as Int])
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val sheet = target as WeatherAlertDetailBottomSheet
                // Shows the given string as an alert on the detail sheet and returns the helper's
                // result.
                return ViewUtils.showAlert(sheet, v as String)
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val image = target as ContentImage
                val semantics = v as SemanticsPropertyReceiver
                // Marks the composable for accessibility services as an image whose description is
                // read from the captured ContentImage.
                semantics.contentDescription = image.description
                semantics.role = Role.Image
                return Unit
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val view = target as View
                val context = view.context
                // Only a context that is itself an Activity gives access to a window; any other
                // context, including a wrapper around an Activity, yields null and leaves
                // brightness unchanged.
                val activity: Activity? = when (context) {
                    is Activity -> context
                    else -> null
                }
                // -1f is the Android value for no brightness override, so it is also what is
                // recorded when no window can be reached.
                val previousBrightness = activity?.window?.attributes?.screenBrightness ?: -1f
                // The attributes are assigned back to the window so that the full brightness value
                // of 1f actually takes effect.
                activity?.window?.attributes = activity?.window?.attributes?.apply {
                    screenBrightness = 1f
                }

                // The returned effect carries the activity and the brightness that was in place
                // before this call.
                return ScreenBrightnessEffect(activity, previousBrightness)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as ProfileQrBottomSheetFragment
                val qrBitmap = v as Bitmap?
                if (qrBitmap != null) {
                    fragment.binding.qrImageView.setImageBitmap(qrBitmap)
                    fragment.binding.loader.visibility = View.GONE
                    fragment.binding.content.visibility = View.VISIBLE
                }

                return Unit
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as ErrorFlagHolder
                // The cast only checks that the failure is an IOException; any such failure sets
                // the holder's flag, and it is never cleared here.
                v as IOException
                holder.failed = true
                return Unit
            }
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as ProfileSetupGpsFragment
                val state = v as GpsSetupState
                // Every view of the GPS step is bound from one state, so each new state fully
                // replaces the previous look.
                val binding: FragmentProfileSetupGpsBinding = fragment.binding
                binding.statusText.setText(state.status)
                val context = fragment.requireContext()
                // One ColorStateList built from the state's color resource tints both the status
                // icon and the badge.
                ColorStateList.valueOf(context.getColor(state.color)).apply {
                    binding.statusIcon.imageTintList = this
                    binding.statusBadge.imageTintList = this
                }

                binding.descriptionText.setText(state.description)
                binding.actionButton.apply {
                    setText(state.buttonText)
                    // Listener kind 4 captures the current state, so each new emission replaces
                    // the button's click handling along with its text.
                    setOnClickListener(SwitchClickListener(4, state, fragment))
                }

                // The hint is hidden only in the enabled state and shown for every pending state.
                binding.hintText.visibility = if (state is GpsEnabledState) View.GONE else View.VISIBLE
                return Unit
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val viewModel = target as GpsSetupViewModel
                val pair = v as Pair<*, *>
                val s1 = pair.first as Boolean?
                val s2 = pair.second as Boolean?
                return when {
                    s1 != true -> GpsSetupStates.firstStepPending
                    s2 != true -> GpsSetupStates.secondStepPending
                    else -> {
                        // With both flags set, the button text depends on whether this is the last
                        // setup page.
                        GpsEnabledState(
                            R.string.profile_setup_gps_status_enabled,
                            R.string.profile_setup_gps_all_set_up_description,
                            R.color.gps_enabled,
                            if (viewModel.isLastPage) {
                                R.string.profile_setup_gps_go_to_profile
                            } else {
                                R.string.general_next
                            }
                        )
                    }
                }
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val avatarState = target as AvatarSetupState
                val image = v as String?
                return when {
                    image == null -> R.string.profile_setup_avatar_select
                    avatarState.isLastPage -> R.string.general_finish
                    else -> R.string.general_next
                }
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as ProfileSetupNotificationsFragment
                val settings = v as Map<*, *>
                val notifications = fragment.binding.notificationSettings
                val feature = Feature.LIVE_TRACKING
                // The general row gets the live tracking feature's enabled state and the stored
                // "general" value, which defaults to true when the key is absent or null.
                fragment.bindRow(notifications.generalRow, R.string.settings_general_updates, feature.isEnabled(), settings["general"] as Boolean? ?: true)
                // The live tracking row is handled through FeatureUtils, with ActionHandler
                // capturing the fragment, the binding and the settings map.
                FeatureUtils.applyForFeature(notifications.liveTrackingRow.root, arrayOf(feature), true, ActionHandler(fragment, notifications, settings))
                // An empty settings map hides the whole notification block.
                notifications.root.visibility = if (!settings.isEmpty()) View.VISIBLE else View.GONE
                return Unit
            }
            18 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as ProfileSetupRoleFragment
                return fragment.binding.nextButton.setEnabled(v as Boolean)
            }
            19 -> {
                @Suppress("UNCHECKED_CAST")
                val settings = target as HttpClientSettings
                v as HttpPluginConfig
                // Copies the client's request timeout into the plugin configuration passed in.
                v.requestTimeoutMillis = settings.requestTimeoutMillis
                return Unit
            }
            20 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as SelectableEventFilterPresetHolder
                // The position must point at a SelectableEventFilterPreset item; its wrapped
                // preset is what the holder receives.
                return holder.onPresetClick((holder.getItem(v as Int) as SelectableEventFilterPreset).preset)
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as DateRangeHolder
                var pos = v as Int
                val range = holder.ranges.get(pos) as DateRange
                val selected = holder.selected
                // Clicking the range that is already selected clears it by passing null; with
                // ranges [A, B] and A selected, position 0 sends null and position 1 sends B.
                holder.onRangeSelected.invoke(if (range != selected) range else null)
                return Unit
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val adapter = target as CarouselAdapter
                var pos = v as Int
                (adapter.onItemClick as (Any?) -> Unit)(adapter.items.get(pos))
                return Unit
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val adapter = target as ListAdapterHolder
                var pos = v as Int
                // The position is resolved to its item before the adapter's click handler receives
                // it.
                return adapter.onItemClick(adapter.getItem(pos))
            }
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val serializer = target as PolymorphicSerializer<*>
                val builder = v as ClassSerialDescriptorBuilder
                // The descriptor has a "type" string element and a contextual "value" element
                // named after the base class, for example Polymorphic<Event> for a base class
                // Event.
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
                return Unit
            }
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as SearchFieldHolder
                v as String
                // Exactly one icon shows: the search icon while the text is empty, the clear icon
                // otherwise.
                holder.binding.iconImageView.visibility = if (v.isEmpty()) View.VISIBLE else View.GONE
                holder.binding.clearIconImageView.visibility = if (v.isNotEmpty()) View.VISIBLE else View.GONE
                return Unit
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val request = target as RestRequestSpec
                v as HttpRequestBuilder
                val schema = request.schema
                v.method = request.method
                // Every request is sent as JSON, with the spec's method and headers copied over.
                v.contentType(ContentType.Application.Json)
                v.headers.appendAll(request.headers)
                // All Prefer values are joined into one comma-separated header; an empty list
                // still sends an empty Prefer header.
                v.headers.append("Prefer", request.prefer.joinToString(","))
                // Each URL parameter becomes a single-value query parameter.
                v.url.parameters.appendAll(parametersOf(request.urlParams.mapValues { listOf(it.value) }))
                // A blank schema adds no profile header at all.
                if (!schema.isBlank()) {
                    // Reads use Accept-Profile, writes use Content-Profile
                    if (v.method != HttpMethod.Get && v.method != HttpMethod.Head) {
                        v.header("Content-Profile", schema)
                    } else {
                        v.header("Accept-Profile", schema)
                    }
                }
                return Unit
            }
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val viewModel = target as EventFilterViewModel
                val filter = v as EventFilter
                // The filter change runs in the view model's scope, so it is cancelled when the
                // view model is cleared.
                viewModel.viewModelScope.launch(block = FilterChangeSuspend(viewModel, filter))
                return Unit
            }
            28 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = target as ScanQrFragment
                val enabled = v as Boolean
                // The loading overlay covers the scanner only while the flag is true.
                fragment.binding.loadingOverlay.visibility = if (enabled) View.VISIBLE else View.GONE
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as LiveParticipantHolder
                // Every kind not matched above, including negative values, lands here; the
                // argument must be a Long, and the repository's observation result is returned.
                return holder.participantRepository.observeLiveParticipant(
                    v as Long
                )
            }
        }
    }
}
