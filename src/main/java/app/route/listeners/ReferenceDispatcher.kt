/*
 * Dispatches one single-argument function reference to one of nineteen branches chosen by the kind
 * fixed at construction: kinds 0 to 17 plus a fallback. Each branch casts the bound receiver and
 * the argument to the types that kind expects, so pairing a kind with the wrong receiver or
 * argument throws ClassCastException when invoked. The branches launch a race action from the
 * route map view model, confirm follower removal, open shortcut links in the participant detail
 * fragments, parse small JSON objects, build a Di.C_2 from timeout values, move focus and forward
 * values to state holders.
 */
package app.route.listeners

import android.graphics.Rect
import android.util.JsonReader
import android.view.FocusFinder
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.bugsnag.android.M_2
import com.bugsnag.android.s1_2
import d1.J_2
import events.tracx.jungfraumarathon.R
import app.http.plugins.U_2
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.followers.FollowersFragment
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.participant_detail.before.ParticipantDetailBeforeFragment
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import onboarding.ProfileSetupRouter
import shared.DialogActionListener
import state.BooleanStateHolder
import utils.ViewUtils
import ye.e0_2

/** Bound function reference whose target is selected by [kind]. */
class ReferenceExtensions(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Side-effect branches return Unit, kinds 3 and 4 return the parsed object, kind 5 a new
        // Di.C_2, kind 16 a Boolean, and kinds 6 to 10 return whatever the delegated call returns,
        // so callers must know the kind to use the result.
        return when (kind) {
            0 -> {
                val longValue = (arg as Number).toLong()
                val viewModel = receiver as RouteMapViewModel
                // No coroutine starts when no race is selected, and the number passed in is then
                // dropped.
                val race = viewModel.selectedRace.value as Race?
                if (race != null) {
                    viewModel.viewModelScope.launch(block = RaceActionCoroutine(viewModel, race, longValue, null))
                }
                Unit
            }
            1 -> {
                val follower = arg as Follower
                val fragment: Fragment = receiver as FollowersFragment
                val context = fragment.requireContext()
                val builder = B5.a_2(context)
                var followerName = follower.name()
                // An empty name falls back to the anonymous user label, so the dialog title never
                // shows a blank name.
                if (followerName.length == 0) {
                    followerName = fragment.getString(R.string.general_anonymous_user)
                }
                builder.j(fragment.getString(R.string.remove_follower_dialog_title, followerName))
                builder.d(R.string.remove_follower_dialog_message)
                // The remove button hands the fragment and follower to DialogActionListener with
                // kind 1; cancel gets no listener.
                builder.g(R.string.general_remove, DialogActionListener(1, fragment, follower))
                builder.e(R.string.cancel)
                builder.k()
                Unit
            }
            2 -> {
                val value = arg as Boolean
                (receiver as BooleanStateHolder).flag.i(value)
                Unit
            }
            3 -> {
                val reader = arg as JsonReader
                reader.beginObject()
                // Only the first name is examined: id is read when that name is "id", otherwise id
                // stays null and nothing else in the object is consumed.
                val id = if (reader.hasNext() && "id" == reader.nextName()) reader.nextString() else null
                M_2(id)
            }
            4 -> {
                val reader = arg as JsonReader
                reader.beginObject()
                var id: String? = null
                var email: String? = null
                var userName: String? = null
                while (reader.hasNext()) {
                    val key = reader.nextName()
                    // Every value is read with nextString whatever its key; keys other than id,
                    // email and name are skipped, and a repeated key keeps its last value.
                    val value = reader.nextString()
                    if (key != null) {
                        when (key) {
                            "id" -> id = value
                            "email" -> email = value
                            "name" -> userName = value
                        }
                    }
                }
                val user = s1_2(id, email, userName)
                reader.endObject()
                user
            }
            5 -> {
                val timeout = arg as U_2?
                val config = (receiver as ec.f_2).e
                val builder = (ec.f_2.j.value as Di.C_2).a()
                builder.a = q9.p_2(2)
                // The config callback runs before the timeouts are applied, so values from arg
                // replace anything it set on v, w and x.
                config.a.invoke(builder)
                if (timeout != null) {
                    // A null timeout object or a null field leaves those builder values as the
                    // config left them; for example b = 15000 gives 15000 ms, while b =
                    // Long.MAX_VALUE gives 0.
                    val firstTimeout = timeout.b
                    if (firstTimeout != null) {
                        val longValue = firstTimeout.toLong()
                        // Long.MAX_VALUE stands for an infinite timeout, which is 0 here
                        val millis = if (longValue == Long.MAX_VALUE) 0L else longValue
                        builder.v = Ei.b_2.b(millis, TimeUnit.MILLISECONDS)
                    }
                    val secondTimeout = timeout.c
                    if (secondTimeout != null) {
                        val longValue = secondTimeout.toLong()
                        val millis = if (longValue == Long.MAX_VALUE) 0L else longValue
                        builder.w = Ei.b_2.b(millis, TimeUnit.MILLISECONDS)
                        // The second value feeds both w and x through the same conversion, so
                        // Long.MAX_VALUE gives 0 for both.
                        builder.x = Ei.b_2.b(if (longValue != Long.MAX_VALUE) longValue else 0L, TimeUnit.MILLISECONDS)
                    }
                }
                Di.C_2(builder)
            }
            6 -> he.d_2.a(arg as String)
            7 -> (receiver as ie.h_2).G(arg as kotlin.reflect.jvm.internal.impl.name.g_2)
            8 -> ie.g_2(receiver as ie.h_2, arg as kotlin.reflect.jvm.internal.impl.types.checker.f_2)
            9 -> (receiver as io.ktor.utils.io.D_2 as io.ktor.utils.io.m_2).c(arg as Continuation<Any?>?)
            10 -> (receiver as kotlin.reflect.jvm.internal.impl.types.checker.e_2).a(arg as ke.c_2)
            11 -> {
                val shortcut = arg as ListShortcut
                val fragment = receiver as ParticipantDetailAfterFragment
                val link = shortcut.link
                // A shortcut without a link is ignored; kinds 13 and 14 repeat this for the before
                // and during detail fragments.
                if (link != null) {
                    ViewUtils.openLink(fragment, link)
                }
                Unit
            }
            12 -> {
                val booleanValue = arg as Boolean
                val node = receiver as q0.j_2
                val set = node.A
                // true calls K0 directly; false visits the set only when node.q is non-null, but
                // calls set.a and L0 either way.
                if (booleanValue) {
                    node.K0()
                } else {
                    if (node.q != null) {
                        // Walks the metadata groups of the set and visits every occupied slot
                        val elements = set.c
                        val metadata = set.a
                        // lastIndex is the size minus 2, so a metadata array with fewer than two
                        // entries yields no visits.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // A group that fails this mask test is skipped whole, without
                                // checking any of its slots.
                                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                    // count is 8 for every group before lastIndex and 7 for the
                                    // group at lastIndex: with lastIndex 3, i = 1 gives (-2).inv()
                                    // = 1, ushr 31 = 0, count 8, while i = 3 gives (0).inv() = -1,
                                    // ushr 31 = 1, count 7.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A low byte under 128 marks a slot holding an element;
                                        // the word is shifted by 8 after each check to bring the
                                        // next slot's byte down.
                                        if ((slot and 0xffL) < 128L) {
                                            // Group i and position j map to element index i*8+j,
                                            // for example i = 2, j = 3 gives 19.
                                            val element = elements[(i shl 3) + j] as t0.k_2?
                                            node.s0().launch(block = q0.e_2(node, element, null))
                                        }
                                        slot = slot shr 8
                                    }
                                    // A short count happens only on the last group, so this break
                                    // ends the walk right after it.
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
                    set.a()
                    node.L0()
                }
                Unit
            }
            13 -> {
                val shortcut = arg as ListShortcut
                val fragment = receiver as ParticipantDetailBeforeFragment
                val link = shortcut.link
                if (link != null) {
                    ViewUtils.openLink(fragment, link)
                }
                Unit
            }
            14 -> {
                val shortcut = arg as ListShortcut
                val fragment = receiver as ParticipantDetailDuringFragment
                val link = shortcut.link
                if (link != null) {
                    ViewUtils.openLink(fragment, link)
                }
                Unit
            }
            15 -> {
                val action = arg as Function0<*>?
                val queue = (receiver as t1.s_2).q0
                if (queue.f(action) < 0) {
                    queue.a(action)
                }
                Unit
            }
            16 -> {
                val direction = (arg as b1.a_2).a
                val view = receiver as t1.s_2
                var rect: Rect? = null
                val moved: Boolean
                // Directions 7 and 8 skip the search entirely and report false.
                if (direction != 7 && direction != 8) {
                    // A null from D aborts with IllegalStateException instead of returning false.
                    val number = b1.c_2.D(direction) ?: throw IllegalStateException("Invalid focus direction")
                    val androidDirection = number.toInt()
                    val focusedRect = view.z()
                    if (focusedRect != null) {
                        rect = J_2.y(focusedRect)
                    }
                    val finder = FocusFinder.getInstance()
                    // When the view reports a focused rect, the search starts from that rect after
                    // J_2.y converts it; otherwise it starts from the currently focused child.
                    val next = if (rect == null) {
                        finder.findNextFocus(view, view.findFocus(), androidDirection)
                    } else {
                        finder.findNextFocusFromRect(view, rect, androidDirection)
                    }
                    // No next view gives false; otherwise the result of b1.c_2.z is returned.
                    moved = if (next != null) b1.c_2.z(next, androidDirection, rect) else false
                } else {
                    moved = false
                }
                moved
            }
            17 -> {
                (receiver as e0_2).l(arg as Throwable?)
                Unit
            }
            else -> {
                // Reached for every kind above 17 and for negative kinds, all of which are treated
                // as onboarding parts.
                val part = arg as OnboardingPart
                (receiver as ProfileSetupRouter).currentPart.k(part)
                Unit
            }
        }
    }
}
