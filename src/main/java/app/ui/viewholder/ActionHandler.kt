/*
 * Routes many small callbacks through one function object: the integer kind picks a branch, the
 * two captured values p1 and p2 are cast to the types that branch needs, and the invoke argument
 * p0 carries the per-call input, such as a button, text, layout scope, size or result. Most
 * branches act on views, Compose state or LiveData and return Unit, while kinds 3, 4 and 11 hand
 * back a computed value. Any kind outside 0 to 24 falls through to the switch-toggle branch.
 */
package app.ui.viewholder

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.camera.core.c_2
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.a0_2
import app.compose.effect.EffectDisposable
import app.compose.ui.GoogleMapInstance
import app.config.AppConfig
import nu.veldezo.event_core.databinding.FragmentProfileSetupNotificationsBinding
import app.databinding.ItemParticipantStatsBinding
import app.databinding.ItemSearchBinding
import app.di.AppModules
import app.dialog.RaceDialogs
import app.effect.EffectHelper
import app.error.ErrorEventSink
import app.event.display.EventUnit
import app.filter.FilterHolder
import app.livetracking.LiveTrackingListener
import app.livetracking.holder.LiveTrackingBinder
import app.livetracking.holder.LiveTrackingBinder2
import nu.veldezo.event_core.util.Logger
import app.preferences.AppPreferences
import app.repository.RepositoryHelper
import app.request.ResolveRequest
import app.result.ResultBuilder
import app.result.ResultEmpty
import app.result.ResultInput
import app.result.ResultWrapper
import app.result.context.ContextHolder
import app.result.loader.LoaderHolder
import app.scheduler.HandlerHolder
import app.settings.FeatureItemHolder
import app.settings.UnitItemHolder
import app.theme.style.ThemeStyles
import app.timeline2.ComposeSwitchHolder
import app.timeline2.EventViewModel
import app.timeline2.TimelineListener
import app.tracking.ParticipantItem
import app.tracking.ParticipantItemWrapper
import app.session.Clock
import com.thecloseapp.close.channel.sdk.Channel
import com.thecloseapp.close.channel.sdk.CloseChannelController
import events.tracx.jungfraumarathon.R
import kotlin.jvm.internal.Ref
import nu.veldezo.event_core.data.model.FilterOption
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.plus.compare.CompareFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupNotificationsFragment
import nu.veldezo.event_core.global.Feature
import nu.veldezo.eventapp.EventApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.module

/**
 * Each branch casts with `as`, so a kind paired with p1 or p2 of the wrong type throws
 * ClassCastException on the first invoke, not at construction.
 */
class ActionHandler(
    private val kind: Int,
    private val p1: Any?,
    private val p2: Any?,
) : (Any?) -> Any? {

    /**
     * The fragment argument is not kept; this constructor always builds kind 5 from the binding
     * and the map.
     */
    constructor(p0: ProfileSetupNotificationsFragment, p1: FragmentProfileSetupNotificationsBinding, p2: Map<*, *>) : this(5, p1, p2)

    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                val listener = p1 as LiveTrackingViewHolder
                val timelineListener = p2 as TimelineListener
                val button = p0 as AppCompatButton

                c_2.K(listener, button, timelineListener)
                Unit
            }
            1 -> {
                val listener = p1 as SponsorHolder
                val sponsor = p2 as Sponsor
                val index = p0 as Int
                // The position cast from p0 is not forwarded; the listener only gets the sponsor
                // captured at construction.
                listener.handleSponsorClicked(sponsor)
                Unit
            }
            2 -> {
                val handler = p1 as (Participant) -> Unit
                val data = p2 as ParticipantItemWrapper
                val participant = p0 as Participant

                // The participant in p0 is ignored; the handler gets one rebuilt from the captured
                // wrapper's entry, and the cast throws if the wrapper is not a ParticipantItem.
                handler((data as ParticipantItem).participantData.entry.toParticipant())
                Unit
            }
            3 -> {
                val callback = p1 as RepositoryHelper
                val request = p0 as ResolveRequest

                // The captured p2 is passed through untouched, and whatever resolve returns
                // becomes the result of invoke.
                callback.resolve(request, p2)
            }
            4 -> {
                val helper = p1 as EffectHelper
                val context = p2 as Context
                val scope = p0 as DisposableEffectScope

                // The default style is installed on the helper before the EffectDisposable holding
                // the same helper and context is returned to the effect scope.
                EffectHelper.install(helper, ThemeStyles.defaultStyle, 12)

                EffectDisposable(1, helper, context)
            }
            5 -> {
                val binding = p1 as FragmentProfileSetupNotificationsBinding
                val profile = p2 as Map<*, *>
                val layout = p0 as RelativeLayout

                // enableSms is false only when the map holds false for "live_tracking": {} or a
                // null value gives true, {"live_tracking": false} gives false, and a non-Boolean
                // value makes the cast throw.
                ProfileSetupNotificationsFragment.bindRow(
                    binding.liveTracking as ItemParticipantStatsBinding, R.string.settings_live_tracking_updates,
                    enablePush = false,
                    enableSms = profile["live_tracking"] as Boolean? != false
                )
                Unit
            }
            6 -> {
                val holder = p1 as FilterHolder
                val option = p2 as FilterOption
                val text = p0 as String
                (holder.binding as ItemSearchBinding).clearIconImageView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                holder.onFilter(option.key, text)
                Unit
            }
            7 -> {
                val holder = p1 as FilterHolder
                val editText = p2 as EditText
                val text = p0 as String
                (holder.binding as ItemSearchBinding).iconImageView.visibility = if (editText.text.isEmpty()) View.VISIBLE else View.GONE
                (holder.binding as ItemSearchBinding).clearIconImageView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }
            8 -> {
                val s = p1 as ((Any?) -> Unit)?
                val block = p2 as (Any?) -> Unit
                // The optional callback runs first, and only if present; block always runs with
                // the same argument.
                s?.invoke(p0)
                block(p0)
            }
            9 -> {
                val transform = p2 as (Any?) -> Any?
                (p1 as MediatorLiveData<Any?>).value = transform(p0)
            }
            10 -> {
                val result = p0
                val changed = p2 as Ref.BooleanRef
                val observable = p1 as MediatorLiveData<Any?>
                val previous = observable.value
                // Emits when the flag forces it, on null to non-null, or when a non-null previous
                // value is not equal to the result, which includes a change to null. Example:
                // previous "a", result "a", flag false is skipped; with the flag true it is
                // emitted once and the flag is cleared.
                if (changed.element || previous == null && result != null || previous != null && previous != result) {
                    changed.element = false
                    observable.value = result
                }
            }
            11 -> {
                val annotation = p1 as ResultBuilder
                val c = p2 as ContextHolder
                val t = p0 as ResultInput?
                annotation.first = null
                annotation.second = null
                annotation.values = mutableMapOf()
                annotation.scale = 1.0
                if (t != null) {
                    (c.loader as LoaderHolder).apply {
                        // scaleOf must return a Number. The slot gets this builder before fill
                        // runs, so fill writes into the same object that ResultWrapper then wraps.
                        annotation.scale = (scaleOf(t) as Number).toDouble()
                        slot.builder = annotation
                        fill(t, slot)
                    }.let { ResultWrapper(annotation) }
                } else ResultEmpty
            }
            12 -> {
                val owner = p1 as a0_2
                val e = p2 as ErrorEventSink

                // The raw p0 is forwarded as-is along with the captured owner and sink.
                ErrorEventSink.report(owner, e, p0)
                Unit
            }
            13 -> {
                val listener = p1 as LiveTrackingBinder
                val timelineListener = p2 as LiveTrackingListener
                val button = p0 as AppCompatButton

                // Kinds 13 and 14 differ only in the binder type; both restyle the button with the
                // accent color before making the same c_2.K call as kind 0.
                button.setText(R.string.general_live_tracking)
                button.setTextColor(c_2.Q(Clock.accentColor()))
                button.backgroundTintList = c_2.Q(Clock.accentColor())

                c_2.K(listener, button, timelineListener)
                Unit
            }
            14 -> {
                val listener = p1 as LiveTrackingBinder2
                val timelineListener = p2 as LiveTrackingListener
                val button = p0 as AppCompatButton

                button.setText(R.string.general_live_tracking)
                button.setTextColor(c_2.Q(Clock.accentColor()))
                button.backgroundTintList = c_2.Q(Clock.accentColor())

                c_2.K(listener, button, timelineListener)
                Unit
            }
            15 -> {
                val fragment = p1 as ParticipantDetailAfterFragment
                val participant = p2 as Participant
                (p0 as RelativeLayout).setOnClickListener { fragment.onRequestContent(participant) }
            }
            16 -> {
                val placeable = p1 as Placeable
                val placeable2 = p2 as Placeable
                val line = p0 as Placeable.PlacementScope
                with(line) {
                    // Stacks the second placeable under the first at x 0; a first placeable 40 px
                    // high puts the second at y 40.
                    placeable.place(0, 0)
                    placeable2.place(0, placeable.height)
                }
            }
            17 -> {
                val name = p1 as EventApplication
                val config = p2 as AppConfig
                val appDeclaration = p0 as KoinApplication

                // The Android context must be set before the modules load; the captured config is
                // exposed as a single, ahead of every module in AppModules.list.
                appDeclaration.androidContext(name.applicationContext)
                appDeclaration.modules(module { single { config } }, *AppModules.list.toTypedArray())
                Unit
            }
            18 -> {
                val density = p1 as Density
                val maxHeight = p2 as MutableState<Dp>
                val size = p0 as IntSize
                // Keeps the tallest height seen. At density 2, 100 px becomes 50.dp and is stored;
                // a later 80 px (40.dp) leaves it unchanged.
                val newVariable = with(density) { size.height.toDp() }
                if (newVariable > maxHeight.value) maxHeight.value = newVariable
            }
            19 -> {
                val h = p1 as FeatureItemHolder
                val item = p2 as Feature
                // p0 is the selected position, passed together with the captured feature.
                h.onItemSelected(p0 as Int, item)
                Unit
            }
            20 -> {
                val h = p1 as UnitItemHolder
                val item = p2 as EventUnit
                // The listener gets the unit's value, not the EventUnit itself.
                h.onItemSelected(p0 as Int, item.value)
                Unit
            }
            21 -> {
                val holder = p1 as HandlerHolder
                val task = p2 as Runnable
                val error = p0 as Throwable?
                holder.handler.removeCallbacks(task)
                Unit
            }
            22 -> {
                val fragment = p1 as CompareFragment
                val e = p2 as GoogleMapInstance
                val race = p0 as Race?
                race
                    ?.apply {
                        // A null race skips the dialog entirely.
                        RaceDialogs.show(fragment.requireContext(), e, image, displayName(), fragment.binding.raceView, null, 1488)
                    }
                // The container is hidden only when there is no race, after any dialog call.
                fragment.binding.raceContainer.visibility = if (race == null) View.GONE else View.VISIBLE
            }
            23 -> {
                val viewModel = p1 as EventViewModel
                val liveData = p2 as MediatorLiveData<Timeline>
                val timeline = p0 as Timeline?
                if (timeline != null) {
                    viewModel.pagination = timeline.pagination
                    liveData.value = timeline
                }
            }
            24 -> {
                val viewModel = p1 as EventViewModel
                val profile = p2 as Profile?
                val channel = p0 as Channel
                Logger.debug("Close Channel SDK: Added channel:${channel.name}")

                val closeChannelControllerInstance = CloseChannelController.getInstance(viewModel.application)

                // Without a profile the id falls back to an empty string. The role comes from the
                // profile, then the stored preference, then "PARTICIPANT", and is stored in lower
                // case ("PARTICIPANT" becomes "participant").
                val profileId = profile?.id?.toString() ?: ""
                val eventAttendeeRole = profile?.eventSettings?.role?.name ?: AppPreferences.profileRole()?.name ?: "PARTICIPANT"
                Logger.debug("Close Channel SDK register properties: Role -> $eventAttendeeRole && Profile -> $profileId")
                closeChannelControllerInstance.storeChannelProperties(
                    mapOf(
                        "profile_id" to profileId,
                        "role" to eventAttendeeRole.lowercase()
                    ),onSuccess = {},onError = {})
                Unit
            }
            else -> {
                // The state is written before the listener is notified, so the listener already
                // sees the new value.
                val listener = p1 as ComposeSwitchHolder
                val state = p2 as MutableState<Boolean>
                val z = p0 as Boolean
                state.value = z
                listener.onCheckedChange(z)
                Unit
            }
        }
    }
}
