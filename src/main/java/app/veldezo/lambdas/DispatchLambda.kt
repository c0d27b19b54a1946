/*
 * One zero-argument function object whose behaviour is chosen by the integer kind. Each branch
 * casts receiver and arg to the types it needs. Most branches resolve view-model factories or view
 * models for fragments and activities. Others forward key and motion events, remove an
 * attach-state listener, hand a value to a callback or rebuild a shape outline. The largest branch
 * compares a scroll observation's current offsets with the last ones seen and, when they moved,
 * refreshes accessibility bounds and queues the scroll. Nothing checks that kind matches the
 * captured types before the casts run.
 */
package app.veldezo.lambdas

import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.ui.layout.P_2
import androidx.compose.ui.node.E_2
import androidx.lifecycle.D_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import ji.AuthViewModel
import callbacks.ValueCallback
import factories.createViewModelFactory
import nu.veldezo.sportid.image.ImageViewModel
import kotlin.jvm.internal.Lambda
import lazy.LazyHolder
import lazy.LazyOwner
import listeners.DetachListener
import modifier.LocalConsumerNode
import modifier.ShapeNode
import navigation.EntryObserver
import navigation.NavEntry
import nu.veldezo.event_core.feature.onboarding.name.OnboardingAnonymousNameFragment
import nu.veldezo.event_core.feature.onboarding.role.OnboardingRoleFragment
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment
import nu.veldezo.event_core.feature.participant_detail.before.ParticipantDetailBeforeFragment
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.event_core.feature.settings.editprofile.gender.SettingsEditProfileGenderFragment
import nu.veldezo.event_core.feature.settings.editprofile.name.SettingsEditProfileNameFragment
import nu.veldezo.event_core.feature.settings.editprofile.password.SettingsEditProfilePasswordFragment
import nu.veldezo.event_core.feature.settings.editprofile.role.SettingsEditProfileRoleFragment
import nu.veldezo.event_core.feature.settings.editprofile.startnumber.SettingsEditProfileStartNumberFragment
import nu.veldezo.event_core.feature.settings.feature.SettingsFeaturesFragment
import nu.veldezo.event_core.feature.settings.pincode.SettingsPinCodeFragment
import nu.veldezo.event_core.feature.settings.units.SettingsUnitsFragment
import nu.veldezo.event_core.feature.shortcut.ShortcutDetailBottomSheetFragment
import nu.veldezo.event_core.feature.shortcut.ShortcutListFragment
import nu.veldezo.sportid.image.ImageActivity
import nu.veldezo.sportid.image.MaterialImageFragment
import nu.veldezo.sportid.image.VeldezoImageFragment
import nu.veldezo.sportid.login.LoginActivity
import nu.veldezo.sportid.login.MaterialLoginFragment
import nu.veldezo.sportid.login.VeldezoLoginFragment
import nu.veldezo.sportid.password.change.ChangePasswordActivity
import params.ViewModelParams
import platform.AbstractComposeHost
import platform.ComposeAccessibilityDelegate
import platform.ComposeHostView
import platform.ScrollObservation
import platform.SemanticsNodeWithBounds
import shortcut.ShortcutFactoryFunction
import ui.LoginViewModelParams
import viewmodels.activityViewModel

/**
 * Zero-argument lambda shared by several call sites; [kind] selects the body,
 * [receiver] and [arg] are the captured values it works on.
 */
class DispatchLambda(
    val kind: Int,
    val receiver: Any,
    val arg: Any,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Every call reads the captured values again and redoes the work, so calling twice repeats
     * side effects such as listener removal or callback delivery.
     */
    override fun invoke(): Any {
        // A receiver or arg of the wrong type for the chosen kind throws ClassCastException at its
        // cast. The generic LazyHolder and LazyOwner casts check only the raw type, so a wrong
        // element type fails later, when value is used.
        return when (kind) {
            // Kinds 0, 2, 4 and 5 take the view-model factory from the navigation entry held in
            // arg and pass it to createViewModelFactory on the fragment's activity.
            // requireActivity throws IllegalStateException if the fragment is not attached.
            0 -> (receiver as SettingsEditProfileGenderFragment).requireActivity().createViewModelFactory(
                (arg as LazyHolder<NavEntry>).value.viewModelFactory
            )

            // Kinds 1, 3, 7, 8, 11 to 15, 27 and 28 share one lookup: use the store owner's own
            // default factory and fall back to the receiving fragment's default factory.
            1 -> {
                // Value is read at each invoke, so the owner is fetched when the factory is
                // requested, not when this object was built.
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                // Example: an owner implementing HasDefaultViewModelProviderFactory supplies its
                // own factory. An owner that is only a ViewModelStoreOwner makes the safe cast
                // give null, and the elvis returns the fragment's factory.
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as OnboardingAnonymousNameFragment).getDefaultViewModelProviderFactory()
            }

            2 -> (receiver as SettingsEditProfileNameFragment).requireActivity().createViewModelFactory(
                (arg as LazyHolder<NavEntry>).value.viewModelFactory
            )

            3 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as OnboardingRoleFragment).getDefaultViewModelProviderFactory()
            }

            4 -> (receiver as SettingsEditProfilePasswordFragment).requireActivity().createViewModelFactory(
                (arg as LazyHolder<NavEntry>).value.viewModelFactory
            )

            5 -> (receiver as SettingsEditProfileRoleFragment).requireActivity().createViewModelFactory(
                (arg as LazyHolder<NavEntry>).value.viewModelFactory
            )

            // Kind 6 passes arg uncast to the callback and always returns Unit, whatever accept
            // gives back.
            6 -> {
                (receiver as ValueCallback).accept((arg))
                Unit
            }

            7 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as ParticipantDetailAfterFragment).getDefaultViewModelProviderFactory()
            }

            8 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as SettingsEditProfileStartNumberFragment).getDefaultViewModelProviderFactory()
            }

            // Kind 9 replaces the node's stored outline with one built from its current shape and
            // from values read out of arg, so each call reflects the shape as it is now.
            9 -> {
                val owner = (receiver as ShapeNode)
                owner.outline = owner.shape.createOutline(
                    (arg as E_2).a.h(),
                    (arg).layoutDirection,
                    (arg)
                )
            }

            // Kind 10 stores the result of f_2.i, called with the consumer node and P_2.a, into
            // field a of the receiver.
            10 -> {
                (receiver as kotlin.jvm.internal.y_2).a =
                    androidx.compose.ui.node.f_2.i(arg as LocalConsumerNode, P_2.a)
            }

            11 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as ParticipantDetailBeforeFragment).getDefaultViewModelProviderFactory()
            }

            12 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as SettingsFeaturesFragment).getDefaultViewModelProviderFactory()
            }

            13 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as ParticipantDetailDuringFragment).getDefaultViewModelProviderFactory()
            }

            14 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as SettingsPinCodeFragment).getDefaultViewModelProviderFactory()
            }

            15 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as SettingsUnitsFragment).getDefaultViewModelProviderFactory()
            }

            // Kinds 16 and 17 forward an input event to static handlers on ComposeHostView and
            // return the handler's result. The argument order differs: the view comes first for
            // key events and last for motion events.
            16 -> ComposeHostView.handleKeyEvent(receiver as ComposeHostView, (arg) as KeyEvent)
            17 -> ComposeHostView.handleMotionEvent((arg) as MotionEvent, (receiver) as ComposeHostView)
            // Kind 18 works out how far each axis moved since the previous call. It changes
            // accessibility state only when something moved.
            18 -> {
                val delegate = (arg) as ComposeAccessibilityDelegate
                val observation = receiver as ScrollObservation
                val horizontalRange = observation.horizontalRange
                val verticalRange = observation.verticalRange
                val oldX = observation.oldX
                val oldY = observation.oldY
                // Example: oldX 100f with the horizontal range now at 140f gives deltaX 40f. A
                // missing range, or an oldX still null as on the first call, gives 0f, so nothing
                // is sent until a baseline exists.
                val deltaX = if (horizontalRange != null && oldX != null) horizontalRange.value() - oldX else 0.0f
                val deltaY = if (verticalRange != null && oldY != null) verticalRange.value() - oldY else 0.0f
                // The floats are compared exactly, so any nonzero movement, however small,
                // triggers the update.
                if (deltaX != 0.0f || deltaY != 0.0f) {
                    // The id is converted once because it serves both to look up the scrolled node
                    // and as the key into the pending-scroll maps.
                    val virtualViewId = delegate.toVirtualViewId(observation.semanticsNodeId)
                    // Refresh the bounds of the focused nodes so they follow the scroll.
                    val focusedNode =
                        delegate.currentSemanticsNodes().get(delegate.focusedViewId) as SemanticsNodeWithBounds?
                    if (focusedNode != null) {
                        // The cached info of the input-focused node gets new screen bounds. An
                        // IllegalStateException while reading or setting them is swallowed, so the
                        // rest of the update still runs.
                        try {
                            val nodeInfo = delegate.focusedNodeInfo
                            if (nodeInfo != null) {
                                val rect = delegate.boundsInScreen(focusedNode)
                                nodeInfo.info.setBoundsInScreen(rect)
                            }
                        } catch (e: IllegalStateException) {
                            // ignored
                        }
                    }
                    // The same refresh repeats for the accessibility-focused node, which can
                    // differ from the input-focused one. A lookup that finds no current semantics
                    // node for the id gives null, and that node is skipped.
                    val accessibilityFocusedNode =
                        delegate.currentSemanticsNodes().get(delegate.accessibilityFocusedViewId) as SemanticsNodeWithBounds?
                    if (accessibilityFocusedNode != null) {
                        try {
                            val nodeInfo = delegate.accessibilityFocusedNodeInfo
                            if (nodeInfo != null) {
                                val rect = delegate.boundsInScreen(accessibilityFocusedNode)
                                nodeInfo.info.setBoundsInScreen(rect)
                            }
                        } catch (e: IllegalStateException) {
                            // ignored
                        }
                    }
                    delegate.view.invalidate()
                    // The scroll is recorded only if the scrolled entry still has a semantics node
                    // and a layout node. Otherwise this movement is dropped, though the baseline
                    // below still advances.
                    val scrolledNode = delegate.currentSemanticsNodes().get(virtualViewId) as SemanticsNodeWithBounds?
                    if (scrolledNode != null) {
                        val semanticsNode = scrolledNode.node
                        if (semanticsNode != null) {
                            val layoutNode = semanticsNode.layoutNode
                            if (layoutNode != null) {
                                // Both maps are keyed by virtual view id, so a second scroll of
                                // the same node before the entries are taken replaces the earlier
                                // range instead of adding another.
                                if (horizontalRange != null) {
                                    delegate.pendingHorizontalScrolls.put(virtualViewId, horizontalRange)
                                }
                                if (verticalRange != null) {
                                    delegate.pendingVerticalScrolls.put(virtualViewId, verticalRange)
                                }
                                // Both maps are filled before this notification, so the ranges are
                                // already stored when it is sent.
                                delegate.notifySubtreeChanged(layoutNode)
                            }
                        }
                    }
                }
                // The baseline advances on every call, moved or not, so the next delta counts only
                // movement since now. An axis without a range keeps its previous value.
                if (horizontalRange != null) {
                    observation.oldX = horizontalRange.value()
                }
                if (verticalRange != null) {
                    observation.oldY = verticalRange.value()
                }
                Unit
            }

            // Kind 19 unregisters the captured listener from the host view's attach-state
            // listeners.
            19 -> (receiver as AbstractComposeHost).removeOnAttachStateChangeListener((arg) as DetachListener)
            // Kind 20 passes the observer to c on the receiver and returns Unit.
            20 -> {
                (receiver as D_2).c((arg as EntryObserver))
                Unit
            }

            // Kinds 21 and 24 call activityViewModel with the receiving activity, a view-model
            // class fixed per kind and params cast from arg. Kind 24 expects LoginViewModelParams
            // rather than ViewModelParams.
            21 -> activityViewModel(
                receiver as ImageActivity,
                ImageViewModel::class,
                arg as ViewModelParams
            )

            // Kinds 22, 23, 25 and 26 pass a fragment, a view-model class fixed per kind and
            // ViewModelParams to c_2.n and return its result.
            22 -> com.bumptech.glide.c_2.n(
                receiver as MaterialImageFragment,
                ImageViewModel::class,
                arg as ViewModelParams
            )

            23 -> com.bumptech.glide.c_2.n(
                receiver as VeldezoImageFragment,
                ImageViewModel::class,
                arg as ViewModelParams
            )

            24 -> activityViewModel(
                receiver as LoginActivity,
                AuthViewModel::class,
                arg as LoginViewModelParams
            )

            25 -> {
                com.bumptech.glide.c_2.n(
                    receiver as MaterialLoginFragment,
                    AuthViewModel::class,
                    arg as ViewModelParams
                )
            }

            26 -> com.bumptech.glide.c_2.n(
                receiver as VeldezoLoginFragment,
                AuthViewModel::class,
                arg as ViewModelParams
            )

            // Kinds 27 and 28 repeat the lookup of kind 1. Every kind not matched above, 29 or any
            // other value including negatives, falls to the final branch. That branch calls
            // activityViewModel for a ChangePasswordActivity with arg cast to
            // ShortcutFactoryFunction, so an unlisted kind fails there with ClassCastException
            // unless the captured types happen to match.
            27 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as ShortcutDetailBottomSheetFragment).getDefaultViewModelProviderFactory()
            }

            28 -> {
                val owner = (arg as LazyOwner<ViewModelStoreOwner>).value
                val hasFactory = owner as? HasDefaultViewModelProviderFactory
                hasFactory?.defaultViewModelProviderFactory
                    ?: (receiver as ShortcutListFragment).getDefaultViewModelProviderFactory()
            }

            else -> activityViewModel(
                receiver as ChangePasswordActivity,
                AuthViewModel::class,
                arg as ShortcutFactoryFunction
            )
        }
    }
}
