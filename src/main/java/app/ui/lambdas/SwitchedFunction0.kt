/*
 * Runs one of many unrelated small actions chosen by an integer kind, so one class can serve as
 * any of them in a place that wants a no-argument function. Each instance fixes kind, receiver and
 * captured when built, and invoke reads them with no further input. Many kinds resolve a lazy
 * ViewModelStoreOwner and return its default ViewModelProvider factory, falling back to a
 * fragment's own factory. The other kinds drive Compose layout, node and sheet state, call a
 * callback, fill a Ref or return a value such as a Context's cache directory, so the result type
 * depends on kind.
 */
package app.ui.lambdas

import X0.m_2

import android.content.Context

import androidx.compose.material.p_2
import androidx.compose.material.r_2
import androidx.compose.material3.SheetValue
import androidx.compose.material3.W_2
import androidx.compose.material3.q0_2
import androidx.compose.ui.node.C_2
import androidx.compose.ui.node.I_2
import androidx.compose.ui.node.J_2
import androidx.compose.ui.node.K
import androidx.compose.ui.node.LayoutNode.UsageByParent
import androidx.compose.ui.node.N_2
import androidx.compose.ui.node.f0_2
import androidx.compose.ui.node.t0_2
import androidx.compose.ui.node.u0_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

import b1.o_2

import com.bugsnag.android.t_2
import com.google.android.gms.internal.measurement.q1_2

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

import nu.veldezo.event_core.feature.events_search.SearchEventsFragment
import nu.veldezo.event_core.feature.explore.ExploreFragment
import nu.veldezo.event_core.feature.followers.FollowersFragment
import nu.veldezo.event_core.feature.following.FollowingFragment
import nu.veldezo.event_core.feature.newsletter.NewsletterBottomSheetFragment
import nu.veldezo.event_core.feature.notifications.NotificationsFragment
import nu.veldezo.event_core.feature.onboarding.create_profile.OnboardingCreateProfileFragment
import nu.veldezo.event_core.feature.ranking.filter.RankingFilterFragment
import nu.veldezo.event_core.feature.route.RouteMapFragment
import nu.veldezo.event_core.feature.saved_events.SavedEventsFragment
import nu.veldezo.event_core.feature.selfie.SelfieFragment
import nu.veldezo.event_core.feature.selfie_action.SelfieActionBottomSheetFragment
import nu.veldezo.event_core.feature.settings.SettingsFragment
import nu.veldezo.event_core.feature.settings.appearance.SettingsAppearanceFragment
import nu.veldezo.event_core.feature.settings.editprofile.SettingsEditProfileFragment
import nu.veldezo.event_core.feature.settings.editprofile.country.SettingsEditProfileCountryFragment
import nu.veldezo.event_core.feature.settings.editprofile.dateofbirth.SettingsEditProfileDateOfBirthFragment
import nu.veldezo.event_core.feature.settings.editprofile.email.SettingsEditProfileEmailFragment

import ye.x_2
import ye.z_2

/** Switched lambda body for [Function0]. */
class SwitchedFunction0(
    val kind: Int,
    val receiver: Any?,
    val captured: Any?
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Each branch casts receiver and captured to the types it expects, so building an instance
     * with a kind and objects that do not match throws ClassCastException here, not in the
     * constructor. Any kind other than 0 to 28, negatives included, falls into the else branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Reading value runs the lazy initializer on the first call only. If the owner
            // implements HasDefaultViewModelProviderFactory, as a Fragment does, its factory is
            // returned; a null owner or one without a factory makes the elvis use the receiver
            // fragment's factory instead.
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as RankingFilterFragment).defaultViewModelProviderFactory
        }
        1 -> {
            val state = receiver as Cb.b_2
            // Both conditions must hold, and && skips the comparison of q when the first is false;
            // the resulting Boolean goes to the captured callback and the branch returns Unit.
            val enabled = q1_2.a(state.l) && state.q == k.a_2.YES
            (captured as Function1<Boolean, Unit>).invoke(enabled)
            Unit
        }
        2 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as SearchEventsFragment).defaultViewModelProviderFactory
        }
        3 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as ExploreFragment).defaultViewModelProviderFactory
        }
        4 -> {
            (receiver as a1.b_2).q.invoke(captured as a1.c_2)
            Unit
        }
        5 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as RouteMapFragment).defaultViewModelProviderFactory
        }
        6 -> {
            val state = receiver as r_2
            val scope = state.o as p_2
            val anchors = state.f()
            val target = captured
            // A NaN from the anchor lookup skips the whole block, so g, h and l(null) change only
            // for a target that has a numeric position, while k(target) below runs in either case.
            val position = anchors.c(target)
            if (!position.isNaN()) {
                val scopeState = scope.a
                // g gets the looked-up position and h gets 0f before l(null) and k(target) run, so
                // both values are already set when the target is recorded.
                scopeState.g.k(position)
                scopeState.h.k(0f)
                state.l(null)
            }
            state.k(target)
            Unit
        }
        7 -> {
            val state = receiver as q0_2
            // The Boolean cast throws if the callback returns anything else; z_2.A is started only
            // on true, yet the branch returns true either way.
            if (state.b.c.invoke(SheetValue.PartiallyExpanded) as Boolean) {
                z_2.A(captured as x_2, null, null, W_2(state, null), 3)
            }
            true
        }
        8 -> {
            val state = receiver as r_2
            // Same steps as kind 6, but it uses the material3 scope type and reads anchors through
            // g() instead of f().
            val scope = state.o as androidx.compose.material3.internal.n_2
            val anchors = state.g()
            val target = captured
            val position = anchors.c(target)
            if (!position.isNaN()) {
                val scopeState = scope.a
                scopeState.g.k(position)
                scopeState.h.k(0f)
                state.l(null)
            }
            state.k(target)
            Unit
        }
        9 -> {
            (receiver as androidx.compose.ui.input.pointer.c_2).d(captured as m_2)
            Unit
        }
        10 -> {
            // The outer test checks bit 8 on nodes.f first, so a chain without that bit is not
            // walked at all; otherwise it follows the e links from nodes.e and starts an inner
            // walk at each node that has the bit.
            val nodes = (receiver as C_2).D
            val config = captured as Ref.ObjectRef<Any?>
            // Visits every node whose kind set has bit 8, descending into delegating nodes.
            if (((nodes.f as m_2).d and 8) != 0) {
                var node: m_2? = nodes.e as u0_2
                while (node != null) {
                    if ((node.c and 8) != 0) {
                        var current: m_2? = node
                        var pending: M0.e_2? = null
                        // Walks a node and its delegates without recursion: current is the node
                        // being handled and pending holds nodes waiting their turn, created at
                        // capacity 16 only when needed.
                        while (current != null) {
                            if (current is t0_2) {
                                // When H() is true, a fresh A1.i_2 with d set replaces the shared
                                // config before C runs, so this node and later ones write into the
                                // new object; n0() only sets c on whichever object is current.
                                if (current.H()) {
                                    val newConfig = A1.i_2()
                                    config.element = newConfig
                                    newConfig.d = true
                                }
                                if (current.n0()) {
                                    (config.element as A1.i_2).c = true
                                }
                                current.C(config.element as A1.i_2)
                            } else if ((current.c and 8) != 0 && current is androidx.compose.ui.node.m_2) {
                                var delegate: m_2? = current.p
                                var count = 0
                                // With exactly one matching delegate, current just moves to it and
                                // continue goes on without pending. At a second match the first
                                // one, still held in current, is pushed, then each further match.
                                // Example: delegates with bits 8, 0 and 8 give count 2 and push
                                // both matching delegates.
                                while (delegate != null) {
                                    if ((delegate.c and 8) != 0) {
                                        count++
                                        if (count == 1) {
                                            current = delegate
                                        } else {
                                            if (pending == null) {
                                                pending = M0.e_2(arrayOfNulls<m_2>(16))
                                            }
                                            if (current != null) {
                                                pending.c(current)
                                                current = null
                                            }
                                            pending.c(delegate)
                                        }
                                    }
                                    delegate = delegate.f
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            // Reached after a t0_2 node, a node of no handled kind, or a delegate
                            // scan with zero or several matches; the next node comes from
                            // f_2.f(pending).
                            current = androidx.compose.ui.node.f_2.f(pending)
                        }
                    }
                    node = node.e
                }
            }
            Unit
        }
        11 -> {
            (receiver as androidx.compose.ui.node.q0_2).a.d()?.invoke(I_2(captured as J_2))
            Unit
        }
        12 -> {
            val passDelegate = receiver as N_2
            val layoutDelegate = passDelegate.f
            // Each child's old i is kept in h and i is set to Integer.MAX_VALUE as a marker, so
            // the check after the captured call can see which children got no new value;
            // InLayoutBlock usage is reset to NotUsed. The !! throws NullPointerException for a
            // child whose E.q is null.
            layoutDelegate.h = 0
            val children = layoutDelegate.a.z()
            val childArray = children.a
            val childCount = children.c
            var index = 0
            while (index < childCount) {
                val child = (childArray[index] as C_2).E.q!!
                child.h = child.i
                child.i = Integer.MAX_VALUE
                if (child.j == UsageByParent.InLayoutBlock) {
                    child.j = UsageByParent.NotUsed
                }
                index++
            }
            val layoutNode = layoutDelegate.a
            val secondChildren = layoutNode.z()
            val secondArray = secondChildren.a
            val secondCount = secondChildren.c
            var secondIndex = 0
            while (secondIndex < secondCount) {
                val child = (secondArray[secondIndex] as C_2).E.q!!
                child.q.javaClass
                secondIndex++
            }
            val lookahead = passDelegate.e().L
            // Children's lookahead h flags copy the parent's before the captured K's s0().c() runs
            // and are reset to false after it, so the flag is set only for the length of that
            // call.
            if (lookahead != null) {
                val parentFlag = lookahead.h
                for (childIndex in 0 until layoutNode.o().size) {
                    val childLookahead = ((layoutNode.o()[childIndex] as C_2).D.d as f0_2).H0()
                    if (childLookahead != null) {
                        childLookahead.h = parentFlag
                    }
                }
            }
            (captured as K).s0().c()
            if (passDelegate.e().L != null) {
                for (childIndex in 0 until layoutNode.o().size) {
                    val childLookahead = ((layoutNode.o()[childIndex] as C_2).D.d as f0_2).H0()
                    if (childLookahead != null) {
                        childLookahead.h = false
                    }
                }
            }
            val thirdChildren = layoutNode.z()
            val thirdArray = thirdChildren.a
            val thirdCount = thirdChildren.c
            var thirdIndex = 0
            while (thirdIndex < thirdCount) {
                val child = (thirdArray[thirdIndex] as C_2).E.q!!
                val previousOrder = child.h
                val order = child.i
                // Example: a child whose i was 2 now has h 2 and i still MAX_VALUE, so b0(true)
                // runs. A child that was MAX_VALUE before as well, or got a new value, is skipped.
                if (previousOrder != order && order == Integer.MAX_VALUE) {
                    child.b0(true)
                }
                thirdIndex++
            }
            val fourthChildren = layoutNode.z()
            val fourthArray = fourthChildren.a
            val fourthCount = fourthChildren.c
            var fourthIndex = 0
            while (fourthIndex < fourthCount) {
                val child = (fourthArray[fourthIndex] as C_2).E.q!!
                // Runs last, after every other pass over the children, and sets c to false on each
                // child's q object.
                val alignment = child.q
                alignment.javaClass
                alignment.c = false
                fourthIndex++
            }
            Unit
        }
        13 -> {
            val state = receiver as Kj.a_2
            // Adds the captured object to the receiver's collection and returns the receiver
            // itself rather than Unit.
            state.a.add(captured as androidx.lifecycle.q0_2)
            state
        }
        14 -> {
            (receiver as Ref.ObjectRef<Any?>).element = (captured as o_2).F0()
            Unit
        }
        15 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as FollowersFragment).defaultViewModelProviderFactory
        }
        16 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as SavedEventsFragment).defaultViewModelProviderFactory
        }
        17 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as FollowingFragment).defaultViewModelProviderFactory
        }
        18 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as SelfieFragment).defaultViewModelProviderFactory
        }
        19 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as SelfieActionBottomSheetFragment).defaultViewModelProviderFactory
        }
        20 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as SettingsFragment).defaultViewModelProviderFactory
        }
        21 -> {
            ((receiver as androidx.lifecycle.c_2).b as t_2)
            (captured as Context).cacheDir
        }
        22 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as SettingsAppearanceFragment).defaultViewModelProviderFactory
        }
        23 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as NewsletterBottomSheetFragment).defaultViewModelProviderFactory
        }
        24 -> {
            // requireActivity throws IllegalStateException when the fragment is not attached to an
            // activity. The lazy value is then resolved, cast to M2.m_2, and its l is passed with
            // the activity to J8.b_2.W, whose result is returned.
            val activity: FragmentActivity = (receiver as SettingsEditProfileFragment).requireActivity()
            J8.b_2.W(activity, ((captured as Lazy<*>).value as M2.m_2).l)
        }
        25 -> {
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as NotificationsFragment).defaultViewModelProviderFactory
        }
        26 -> {
            // Same steps as kind 24, with the country editing fragment as receiver.
            val activity: FragmentActivity = (receiver as SettingsEditProfileCountryFragment).requireActivity()
            J8.b_2.W(activity, ((captured as Lazy<*>).value as M2.m_2).l)
        }
        27 -> {
            // Same steps as kind 24, with the date of birth fragment as receiver.
            val activity: FragmentActivity = (receiver as SettingsEditProfileDateOfBirthFragment).requireActivity()
            J8.b_2.W(activity, ((captured as Lazy<*>).value as M2.m_2).l)
        }
        28 -> {
            // Same steps as kind 24, with the email fragment as receiver.
            val activity: FragmentActivity = (receiver as SettingsEditProfileEmailFragment).requireActivity()
            J8.b_2.W(activity, ((captured as Lazy<*>).value as M2.m_2).l)
        }
        else -> {
            // Catches every kind not listed above and applies the same factory lookup, with
            // OnboardingCreateProfileFragment as the fallback.
            val value = (captured as Lazy<ViewModelStoreOwner?>).value
            (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (receiver as OnboardingCreateProfileFragment).defaultViewModelProviderFactory
        }
    }
}
