/*
 * Runs one of 29 numbered actions, or a fallback, chosen by kind each time this no-argument
 * function is invoked. The receiver given to the superclass is cast to the fragment, view model or
 * helper that kind expects, so each kind must be built with a matching receiver. Most branches
 * make one call: navigate, launch a job in a view model's scope, refresh a map, or build a dialog
 * or settings intent. Kind 26 instead walks layout-node ancestors and scans a scatter set before
 * its closing calls. invoke returns Unit unless a branch throws.
 */
package app.factory

import app.analytics.AnalyticsParams
import compare.CompareJob
import app.compare.CompareViewModel
import content.ContentLoadJob
import content.ContentViewModel
import app.dialog.DialogBuilder
import followers.LoadMoreFollowersJob
import navigation.NavigationHelper
import plus.PlusInfoJob
import billing.BillingViewModel as PlusInfoViewModel
import profile.ProfileSetupViewModel
import app.race.detail.RaceViewModel
import route.TrackingViewModel
import app.tracking.RaceTrackingViewModel
import app.tracking.TrackingDialogClickListener
import util.ViewUtils
import weather.WeatherLoadJob
import app.weather2.WeatherViewModel

import X0.m_2

import android.content.Intent
import android.net.Uri

import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.node.C_2
import androidx.compose.ui.node.c_2
import androidx.compose.ui.node.f_2
import androidx.compose.ui.node.u0_2
import androidx.lifecycle.viewModelScope

import b1.o_2

import com.google.android.gms.measurement.internal.C1_2

import events.tracx.jungfraumarathon.R

import g.B_2

import kotlin.jvm.internal.i_2

import kotlinx.coroutines.launch

import nu.veldezo.event_core.feature.events_overview.EventsOverviewFragment
import nu.veldezo.event_core.feature.followers.FollowersFragment
import nu.veldezo.event_core.feature.plus.compare.category.CompareToCategoryFragment
import nu.veldezo.event_core.feature.plus.compare.event.CompareToEventFragment
import nu.veldezo.event_core.feature.plus.compare.myfavourites.CompareToMyFavouritesFragment
import nu.veldezo.event_core.feature.plus.compare.tracx.CompareToTracxFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupPrivacyFragment
import nu.veldezo.event_core.feature.qr.ScanQrFragment
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

/**
 * kind picks the branch in invoke. The other six arguments go to i_2 in a different order: arity,
 * flags, owner, receiver, name, signature.
 */
class DispatchLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : i_2(arity, flags, owner, receiver, name, signature), Function0<Any?> {
    /**
     * A receiver of the wrong type for its kind fails at the cast with ClassCastException. Any
     * kind outside 0 to 28, including negatives, falls to the else branch and is cast to B_2.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> (receiver as CompareToCategoryFragment).navController.value.o()
            1 -> (receiver as CompareToEventFragment).navController.value.o()
            2 -> (receiver as CompareToMyFavouritesFragment).navController.value.o()
            3 -> {
                val viewModel = receiver as CompareViewModel
                // CompareJob gets 2 and null. The PlusInfo, Content and Weather jobs below are
                // given their view model instead.
                viewModel.viewModelScope.launch(block = CompareJob(2, null))
            }
            // Kinds 4 and 5 run identical code. So do 7 and 8, 24 and 25, 16 and 18, and 6, 9, 10
            // and 12, so callers may use either number of such a group.
            4 -> (receiver as RaceViewModel).refreshEvent.j(null)
            5 -> (receiver as RaceViewModel).refreshEvent.j(null)
            6 -> (receiver as TrackingMapFragment).refreshMap()
            7 -> (receiver as RaceTrackingViewModel).refreshEvent.j(null)
            8 -> (receiver as RaceTrackingViewModel).refreshEvent.j(null)
            9 -> (receiver as TrackingMapFragment).refreshMap()
            10 -> (receiver as TrackingMapFragment).refreshMap()
            11 -> {
                val fragment = receiver as TrackingMapFragment
                val context = fragment.requireContext()
                val builder = DialogBuilder(context)
                builder.setIcon(R.drawable.ic_reset, null)
                builder.setTitle(R.string.restart_gps_dialog_title)
                builder.setMessage(R.string.restart_gps_dialog_message)
                // The restart button's behaviour comes from TrackingDialogClickListener built with
                // the fragment and 5. setNegativeButton is passed no listener.
                builder.setPositiveButton(R.string.general_restart, TrackingDialogClickListener(fragment, 5))
                builder.setNegativeButton(R.string.general_cancel)
                builder.show()
            }
            12 -> (receiver as TrackingMapFragment).refreshMap()
            13 -> (receiver as CompareToTracxFragment).navController.value.o()
            14 -> {
                val viewModel = receiver as PlusInfoViewModel
                viewModel.viewModelScope.launch(block = PlusInfoJob(viewModel, null))
            }
            15 -> {
                val tracker = (receiver as PlusInfoViewModel).analytics.tracker
                val params = AnalyticsParams()
                // A new AnalyticsParams instance is sent with the event name
                // tracx_plus_info_click_get every time this kind runs.
                tracker.track(C1_2("tracx_plus_info_click_get", params))
            }
            16 -> {
                val fragment = receiver as ProfileSetupPrivacyFragment
                // privacyEnabled.value is read when the action runs, so the saved flag is whatever
                // the fragment holds at that moment.
                fragment.viewModel.value.savePrivacy(fragment.privacyEnabled.value)
            }
            17 -> ViewUtils.call((receiver as ProfileSetupViewModel).closeEvent)
            18 -> {
                val fragment = receiver as ProfileSetupPrivacyFragment
                fragment.viewModel.value.savePrivacy(fragment.privacyEnabled.value)
            }
            19 -> (receiver as ScanQrFragment).permissionLauncher.a("android.permission.CAMERA")
            20 -> {
                val fragment = receiver as ScanQrFragment
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // Uri.fromParts yields package:<application id>. The APPLICATION_DETAILS_SETTINGS
                // action uses it to open this app's own settings page.
                intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null))
                fragment.startActivity(intent)
            }
            21 -> NavigationHelper.navigate(
                R.id.action_events_overview_to_countryListFragment,
                (receiver as EventsOverviewFragment).navController.value
            )
            22 -> {
                val viewModel = receiver as ContentViewModel
                viewModel.viewModelScope.launch(block = ContentLoadJob(viewModel, null))
            }
            23 -> {
                val viewModel = receiver as WeatherViewModel
                viewModel.viewModelScope.launch(block = WeatherLoadJob(viewModel, null))
            }
            24 -> (receiver as TrackingViewModel).refreshEvent.j(null)
            25 -> (receiver as TrackingViewModel).refreshEvent.j(null)
            26 -> {
                val manager = receiver as b1.d_2
                val d = manager.d
                val e = manager.e
                // The result of c.get() is cast to o_2?. A null result takes the scan-only path. A
                // non-null target is processed only when its n flag is true, and otherwise only
                // the closing calls run.
                val target = manager.c.get() as o_2?
                if (target == null) {
                    // Scan the packed metadata of the scatter set for occupied slots
                    val elements = e.b
                    val metadata = e.a
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // The mask test skips any 8-slot group whose metadata holds no
                            // occupied byte. Inside a group, a byte below 128 marks an occupied
                            // slot, and shr 8 moves to the next byte.
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // count is 8 for every group before lastIndex and 7 at lastIndex.
                                // When i equals lastIndex, (0).inv() is -1, its sign bit shifted
                                // down is 1, and 8 - 1 gives 7.
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        // Group i, slot j maps to element (i shl 3) + j. For
                                        // example, group 1, slot 2 is elements[10].
                                        val node = elements[(i shl 3) + j] as c_2
                                        androidx.lifecycle.F0()
                                        throw NullPointerException()
                                    }
                                    slot = slot shr 8
                                }
                                // Only the last group has fewer than 8 slots, so the scan stops
                                // after it.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                } else if (target.n) {
                    // H0 runs only when d.c(target) is true, but G0 runs every time. Both run
                    // before the ancestor walk.
                    if (d.c(target)) {
                        target.H0()
                    }
                    target.G0()
                    // The walk starts from target.a. If that node is not attached, r1.a_2.b is
                    // first called with the unattached-node message.
                    if (!target.a.n) {
                        r1.a_2.b("visitAncestors called on an unattached node")
                    }
                    var node: m_2? = target.a
                    var layoutNode: C_2? = f_2.w(target)
                    var focusTargetCount = 0
                    // Walk up through the ancestors of the active focus target
                    while (layoutNode != null) {
                        // A layout node whose node at D.f shares no bit with 0x1400 is skipped
                        // without visiting its node chain. The same 0x1400 test then repeats for
                        // each node.
                        if (((layoutNode.D.f as m_2).d and 0x1400) != 0) {
                            while (node != null) {
                                val kindSet = node.c
                                if ((kindSet and 0x1400) != 0) {
                                    if ((kindSet and 0x400) != 0) {
                                        // focusTargetCount counts the nodes carrying bit 0x400
                                        // that have been passed so far, from target.a upward.
                                        focusTargetCount++
                                    }
                                    if (node is c_2 && e.c(node)) {
                                        if (focusTargetCount <= 1) {
                                            androidx.lifecycle.F0()
                                            throw NullPointerException()
                                        }
                                        androidx.lifecycle.F0()
                                        throw NullPointerException()
                                    }
                                }
                                // Within one layout node, nodes are followed through e. When e
                                // gives null, the walk moves to the parent returned by
                                // layoutNode.u().
                                node = node.e
                            }
                        }
                        layoutNode = layoutNode.u()
                        if (layoutNode != null) {
                            val chain = layoutNode.D
                            if (chain != null) {
                                // The next layout node's chain restarts at D.e. If u() gives null,
                                // or D is null, node becomes null instead.
                                node = chain.e as u0_2
                                continue
                            }
                        }
                        node = null
                    }
                    // Scan the packed metadata of the scatter set for occupied slots
                    val elements = e.b
                    val metadata = e.a
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // This is the same scan as in the null-target branch, run over the
                            // same set e after the ancestor walk.
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        val eventNode = elements[(i shl 3) + j] as c_2
                                        androidx.lifecycle.F0()
                                        throw NullPointerException()
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
                // These three calls and the clearing of manager.f run after either branch, so f is
                // false whenever kind 26 returns normally.
                manager.b.d()
                d.b()
                e.b()
                manager.f = false
            }
            27 -> {
                val focusOwner = receiver as b1.h_2
                // b.d() runs when j is null or d.G0() reports Inactive. The null check comes
                // first, so G0 is not called when j is null.
                if (focusOwner.j == null || focusOwner.d.G0() == FocusStateImpl.Inactive) {
                    focusOwner.b.d()
                }
            }
            28 -> {
                val viewModel = (receiver as FollowersFragment).viewModel
                val pagination = viewModel.pagination
                // Nothing is launched when pagination or its next link is null, so repeated calls
                // on the last page do nothing. The next link read now is handed to the job.
                if (pagination != null) {
                    val next = pagination.links.next
                    if (next != null) {
                        viewModel.viewModelScope.launch(block = LoadMoreFollowersJob(viewModel, next, null))
                    }
                }
            }
            else -> (receiver as B_2).e()
        }
        // Branch results are discarded, so even launch and navigation calls yield Unit to the
        // caller.
        return Unit
    }
}
