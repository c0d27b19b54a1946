/*
 * A zero-argument function object whose kind, set at construction, picks one of twenty-one
 * actions. Each branch casts target and arg to the types it needs, so a kind paired with
 * mismatched objects fails with ClassCastException. Several kinds just call target as a
 * one-argument lambda with arg; the others drive the map camera, a view model, JSON serial
 * descriptors, view inflation or list building. Most branches return Unit, while kinds 7, 9, 10,
 * 11, 12, 14, 16 and 17 return the value they build or compute.
 */
package app.tracking

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.viewModelScope
import binding.ParticipantButtonHolder
import camera.CameraMapHolder
import com.google.android.gms.maps.model.LatLng
import events.tracx.jungfraumarathon.R
import java.time.ZonedDateTime
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.launch
import kotlinx.serialization.json.internal.JsonException
import app.event.display.SwitchNotificationItem
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.SettingsSwitchAction
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment
import nu.veldezo.event_core.feature.tracking.MapFeatures
import nu.veldezo.event_core.feature.tracking.MapType
import nu.veldezo.event_core.feature.tracking.MapViewMode
import participantdetail.ProfileStateClickListener
import participants.ParticipantListAdapter

class MapCallbackAdapter(
    val kind: Int,
    val target: Any?,
    val arg: Any?,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> { @Suppress("UNCHECKED_CAST") (target as (MapType) -> Unit)(arg as MapType) }
        1 -> { @Suppress("UNCHECKED_CAST") (target as (MapFeatures) -> Unit)(arg as MapFeatures) }
        2 -> { @Suppress("UNCHECKED_CAST") (target as (MapViewMode) -> Unit)(arg as MapViewMode) }
        3 -> {
            val controller = target as RouteCameraController
            val positionCoordinate = arg as LatLng
            // Once the controller is stopped this does nothing; otherwise the camera moves
            // straight to the coordinate with 15f and a CameraMoveCallback of kind 1.
            if (!controller.stopped) {
                (controller.cameraAnimator as CameraMapHolder).moveCamera(
                    positionCoordinate,
                    null,
                    15f,
                    null,
                    CameraMoveCallback(controller, 1),
                )
            }
            Unit
        }
        4 -> { @Suppress("UNCHECKED_CAST") (target as (Participant) -> Unit)(arg as Participant) }
        5 -> {
            val vm = target as TrackingViewModel
            val participantId = arg as Long
            // loadParticipant runs in a coroutine on viewModelScope, so invoke returns Unit before
            // the load finishes.
            vm.viewModelScope.launch { vm.loadParticipant(participantId) }
            Unit
        }
        6 -> { @Suppress("UNCHECKED_CAST") (target as (ZonedDateTime) -> Unit)(arg as ZonedDateTime) }
        7 -> listOf(target to arg)
        8 -> { @Suppress("UNCHECKED_CAST") (target as (Any?) -> Unit)(arg) }
        9 -> {
            val serialName = target as String
            val serializer = arg as Se.e_2
            kotlinx.serialization.descriptors.buildSerialDescriptor(serialName, Ue.c_2.g, emptyArray<Ue.g_2>(), Se.d_2(serializer, 0))
        }
        10 -> {
            val enumSerializer = target as We.z_2
            val serialName = arg as String
            val values = enumSerializer.a
            // The descriptor gets one element per entry of enumSerializer.a, added in array order
            // under the entry's name with false as the second argument.
            val descriptor: We.d0_2 = We.y_2(serialName, values.size)
            for (value in values) {
                descriptor.b(value.name, false)
            }
            descriptor
        }
        // Maps every alternative element name to its element index and rejects duplicates.
        11 -> {
            val descriptor = target as Ue.g_2
            val json = arg as Xe.b_2
            val alternativeNames: MutableMap<String, Int> = LinkedHashMap()
            Ye.q_2.n(descriptor, json)
            val elementCount = descriptor.i()
            for (index in 0 until elementCount) {
                // singleOrNull yields null when an element has zero or several Xe.t_2 annotations,
                // so only elements with exactly one such annotation contribute names.
                val nameAnnotation = descriptor.k(index).filterIsInstance<Xe.t_2>().singleOrNull()
                val names = nameAnnotation?.names
                if (names != null) {
                    for (name in names) {
                        val elementKind = if (descriptor.e() == Ue.l_2.f) "enum value" else "property"
                        // If elements 0 and 2 both list "id", processing element 2 throws a
                        // message that names both elements.
                        if (alternativeNames.containsKey(name)) {
                            throw JsonException(
                                "The suggested name '" + name + "' for " + elementKind + " " + descriptor.j(index) +
                                    " is already one of the names for " + elementKind + " " +
                                    descriptor.j(alternativeNames.getValue(name)) + " in " + descriptor,
                            )
                        }
                        alternativeNames[name] = index
                    }
                }
            }
            // An empty result is replaced by emptyMap, so the LinkedHashMap is returned only when
            // it holds entries.
            if (alternativeNames.isEmpty()) emptyMap<String, Int>() else alternativeNames
        }
        12 -> {
            val context = target as ad.i_2
            val content = arg as tc.d_2
            val writerBlock = ec.g_2(content, null)
            io.ktor.utils.io.I_2.s(ye.W_2.a, context, writerBlock, 2).a
        }
        13 -> {
            @Suppress("UNCHECKED_CAST")
            val items = target as MutableList<Any>
            val settings = arg as EventSettings?
            val enabled = settings?.liveTrackingUpdatesEnabled ?: false
            val action = SettingsSwitchAction.LIVE_TRACKING_UPDATES
            items.add(SwitchNotificationItem("live_tracking", enabled, action))
            Unit
        }
        14 -> {
            val ctx = target as Context
            val parent = arg as EventProfileStateButton
            // inflate with a non-null parent attaches the layout to parent, so the three id
            // lookups below run on the freshly added children.
            LayoutInflater.from(ctx).inflate(R.layout.button_profile_state, parent)
            val backgroundId = R.id.background
            // Each lookup that yields null throws NullPointerException with the missing id's
            // resource name, so a layout lacking background, image or progress fails here.
            val background = Li.l_2.w(backgroundId, parent) as ImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(backgroundId)))
            val imageId = R.id.image
            val image = Li.l_2.w(imageId, parent) as ImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(imageId)))
            val progressId = R.id.progress
            val progress = Li.l_2.w(progressId, parent) as ProgressBar? ?: throw NullPointerException("Missing required view with ID: ".plus(parent.resources.getResourceName(progressId)))
            ParticipantButtonHolder(parent, background, image, progress)
        }
        15 -> {
            val f = target as ParticipantDetailBottomSheetFragment
            val p = arg as Participant
            f.binding.profileStateButton.apply {
                setProfileState(p)
                // The state and the click listener both use the same participant p; afterwards,
                // false is passed to isLoading through k.
                setOnClickListener(ProfileStateClickListener(f, p))
            }
            f.viewModel.isLoading.k(false)
            Unit
        }
        // Extracts the encoded path from the URL string.
        16 -> {
            val pathSegments = target as ArrayList<*>
            val url = arg as qc.F_2
            val urlString = url.f
            // An empty pathSegments list yields an empty string whatever the URL holds.
            if (pathSegments.isEmpty()) {
                ""
            } else {
                val pathStart = urlString.indexOf('/', url.h.a.length + 3)
                if (pathStart == -1) {
                    ""
                } else {
                    val pathEnd = urlString.indexOfAny(charArrayOf('?', '#'), pathStart)
                    if (pathEnd == -1) urlString.substring(pathStart) else urlString.substring(pathStart, pathEnd)
                }
            }
        }
        17 -> (target as te.o_2).a(arg as CharSequence)
        18 -> { @Suppress("UNCHECKED_CAST") (target as (ListShortcut) -> Unit)(arg as ListShortcut) }
        19 -> {
            val adapter = target as ParticipantListAdapter
            val participant = arg as Participant
            adapter.onParticipantClick(participant)
            Unit
        }
        else -> {
            // Any kind not matched above, including values outside 0 to 19, appends arg to the
            // profile list.
            @Suppress("UNCHECKED_CAST")
            val profiles = target as MutableList<Profile>
            profiles.add(arg as Profile)
            Unit
        }
    }
}
