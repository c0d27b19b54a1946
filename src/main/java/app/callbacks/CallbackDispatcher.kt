/*
 * Routes many unrelated listener callbacks (menu, window insets, camera image capture, future
 * completion, map markers, playback timeline, logging) through one class that holds an integer
 * kind and an untyped target. Each override casts target to the one type that callback needs, so
 * an instance only works for the callbacks that match the object it was built with. A mismatch
 * throws ClassCastException at the first cast. Only attachListener and onApplyWindowInsets read
 * kind, using it to pick a branch. No state is shared between callbacks beyond the two constructor
 * fields, and no call order is required.
 */
package app.callbacks

import A6.FrameTimeline
import A6.MenuItemListener
import C1.LazyValue
import Cg.CompareCallbackTask
import Dg.MarkerClickHandler
import J4.Dispatchable
import J8.LazyInitializer
import M.Entry
import M.FailRunnable
import M2.MapSupportHolder
import M6.Destination
import M6.ImageService
import M6.Visitor
import N.MenuActions
import P1.Completer
import P1.FutureAttacher
import R7.Acceptor
import R7.CaptureListener
import S4.LoggerHelper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.impl.P_2
import androidx.camera.core.impl.Q_2
import com.facebook.FacebookException
import com.google.android.gms.maps.model.Marker
import com.google.common.base.n_2
import events.tracx.jungfraumarathon.R
import k5.TemplateService
import l7.MathUtils
import n2.OnApplyInsetsListener
import n2.WindowInsetsCompat
import nu.veldezo.event_core.feature.country_list.CountryListFragment
import nu.veldezo.event_core.feature.email_validation.EmailValidationFragment
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import nu.veldezo.event_core.feature.plus.compare.replay.fullscreen.RaceReplayFullScreenFragment
import nu.veldezo.event_core.feature.profile.AnonymousProfileFragment
import nu.veldezo.event_core.feature.profile.EventProfileFragment
import nu.veldezo.event_core.feature.profile.qr.ProfileQrBottomSheetFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupLiveTrackingFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupNotificationsFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupPrivacyFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupRoleFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupShareProfileFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment
import nu.veldezo.event_core.feature.timetable.TimetableFragment
import q5.LoggerConfig
import v6.Route
import ye.Deferred

/**
 * Both fields are fixed at construction and never reassigned. Whoever builds an instance must pair
 * a kind with a target of the matching type, because branches are chosen by kind but then cast
 * target.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any,
) : MenuItemListener,
    OnApplyInsetsListener,
    Acceptor,
    CaptureListener,
    n_2,
    FutureAttacher,
    Dispatchable,
    P_2,
    Visitor,
    v8.Listener,
    TemplateService {

    /**
     * Hands the selected item and the target, as a MapSupportHolder, to MenuActions.handle and
     * returns its Boolean unchanged.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean =
        MenuActions.handle(
            item,
            target as MapSupportHolder,
        )

    /**
     * The first cast only checks that target is an I6.Builder and throws otherwise. The result is
     * the argument itself, cast to I6.Event.
     */
    override fun apply_2(obj: Any?): Any? {
        target as I6.Builder
        return obj as I6.Event
    }

    /**
     * Yields 1 when the Destination's name equals the route's label or
     * ImageService.routeName(route) and obj.matches(route, false) also holds, else 0. Because &&
     * short-circuits, matches is never called when neither name comparison succeeds. For example,
     * a name equal to the label with matches returning false gives 0.
     */
    override fun accept(obj: Any): Int {
        val route = target as Route
        obj as Destination
        return if ((obj.name == route.label || obj.name == ImageService.routeName(route)) && obj.matches(route, false)) {
            1
        } else {
            0
        }
    }

    /**
     * If proxy.b() yields an image, it goes straight to the target's onImageReceived. A null
     * image, or an IllegalStateException from b() or onImageReceived, instead fails the pending
     * Entry, if any. Both failure paths run the same steps and differ only in the exception's
     * cause.
     */
    override fun c(proxy: Q_2) {
        val self = target as LazyValue
        try {
            val image = proxy.b()
            if (image != null) {
                self.onImageReceived(image)
            } else {
                (self.pending as Entry?)?.let { pending ->
                    val requestId = pending.id
                    // The message is identical in both failure paths; here the cause is null
                    // because nothing was thrown.
                    val exception = ImageCaptureException("Failed to acquire latest image", null)
                    LazyInitializer.checkInitialized()
                    // Pending is read again and compared by id with the value captured above. This
                    // way a request that replaced the earlier one in between is not failed by
                    // mistake.
                    val current = self.pending as Entry?
                    if (current != null && current.id == requestId) {
                        val req = current.request
                        val slots = req.counter
                        LazyInitializer.checkInitialized()
                        // A closed request is skipped entirely: the counter is left as is, nothing
                        // is cancelled and onError is not called.
                        if (!req.closed) {
                            LazyInitializer.checkInitialized()
                            var removed_tail = false
                            // A positive count is decremented and recorded in removed_tail. For
                            // example, 2 becomes 1 with removed_tail true, while 0 stays 0 with
                            // removed_tail false.
                            if (slots.count > 0) {
                                slots.count = (slots.count - 1)
                                removed_tail = true
                            }
                            if (!removed_tail) {
                                LazyInitializer.checkInitialized()
                                // Only when the count was already 0, a FailRunnable carrying the
                                // exception and 0 is posted to the counter's own executor.
                                slots.executor.execute(FailRunnable(slots, exception, 0))
                            }
                            // cancel runs before onError on both paths, so the callback sees an
                            // already cancelled request.
                            req.cancel()
                            req.callback.onError(exception)
                            if (removed_tail) {
                                // Only on the decrement path is the counter removed from the
                                // request's queue, followed by an early return. Otherwise the
                                // method simply reaches its end.
                                req.queue.remove(slots)
                                return
                            }
                        }
                    }
                }
            }
        } catch (ex: IllegalStateException) {
            (self.pending as Entry?)?.let { pending ->
                val requestId = pending.id
                // Same sequence as the null-image path, but the ImageCaptureException keeps the
                // caught IllegalStateException as its cause.
                val exception = ImageCaptureException("Failed to acquire latest image", ex)
                LazyInitializer.checkInitialized()
                val current = self.pending as Entry?
                if (current != null && current.id == requestId) {
                    val req = current.request
                    val slots = req.counter
                    LazyInitializer.checkInitialized()
                    if (!req.closed) {
                        LazyInitializer.checkInitialized()
                        var removed_tail = false
                        if (slots.count > 0) {
                            slots.count = slots.count - 1
                            removed_tail = true
                        }
                        if (!removed_tail) {
                            LazyInitializer.checkInitialized()
                            slots.executor.execute(FailRunnable(slots, exception, 0))
                        }
                        req.cancel()
                        req.callback.onError(exception)
                        if (removed_tail) {
                            req.queue.remove(slots)
                            return
                        }
                    }
                }
            }
        }
    }

    override fun toFrameIndex(pos: Long): Long {
        val tl = target as FrameTimeline
        // Multiplies pos by timebase and divides by 1,000,000 using Long integer division, which
        // truncates toward zero. Example: pos 2,500,000 with timebase 30 gives 75,000,000 /
        // 1,000,000 = 75.
        val frameIndex = (pos * tl.timebase) / 1000000L
        // The index is limited to 0..frameCount-1. With frameCount 50, the 75 from above becomes
        // 49, and a negative pos gives 0.
        return MathUtils.clamp(frameIndex, 0L, tl.frameCount - 1L)
    }

    /**
     * The target must be a String, and it is cast before enabled is checked, so a wrong type
     * throws even when logging is off.
     */
    override fun setLoggingEnabled(enabled: Boolean) {
        target as String
        FacebookException.a.let { }

        // When disabled, the method returns before any LoggerConfig is built, so nothing further
        // happens.
        if (!enabled) return

        // Any Exception raised while building the LoggerConfig or logging is caught and dropped,
        // so this method never propagates it.
        try {
            val report = LoggerConfig(target)
            val primary = report.primary
            // Logging happens only when both secondary and primary are non-null. In that case
            // report.source and report.toString() are passed to LoggerHelper.log.
            report.secondary?.let { secondary ->
                primary?.let { LoggerHelper.log(report.source, report.toString()) }
            }
        } catch (exception: Exception) {
            // failures while writing the report are ignored
        }
    }

    override fun onStateChanged(newState: Int) {
        val this_fragment = target as RaceReplayFullScreenFragment

        // Only state value 1 clears the fragment's viewModel by setting it to null; every other
        // state is ignored.
        if (newState == 1) {
            this_fragment.viewModel.setValue(null)
        }
    }

    /**
     * Forwards the clicked marker unchanged to the listener held by the MarkerClickHandler target.
     */
    override fun onMarkerClick(marker: Marker) {
        (target as MarkerClickHandler).listener(marker)
    }

    override fun attachListener(completer: Completer): Any? {
        // Kinds 9, 27 and 28 select their branches. Any other kind is treated as a
        // T.SurfaceOutputImpl target, so an unlisted kind with any other target throws
        // ClassCastException. Each branch returns a descriptive string.
        return when (kind) {
            9 -> {
                val self = target as G.RequestCompleteListener
                // The completer is stored on the listener itself, and the returned label embeds
                // the listener's toString.
                self.completer = completer
                "RequestCompleteListener[$self]"
            }

            27 -> {
                val result = target as Deferred
                // Instead of storing the completer, this branch registers a CompareCallbackTask
                // built with 17, the completer and the Deferred as a callback on that Deferred.
                result.addCallback(CompareCallbackTask(17, completer, result))
                "Deferred.asListenableFuture"
            }

            28 -> {
                val settableFutureWrapper = target as T.SettableFuture
                // Stores the completer on the wrapper, and the returned label includes the
                // wrapper's hashCode.
                settableFutureWrapper.completer = completer
                "SettableFuture hashCode: ${settableFutureWrapper.hashCode()}"
            }

            else -> {
                val mDelegate = target as T.SurfaceOutputImpl
                // Fallback branch: stores the completer on the surface output delegate.
                mDelegate.completer = completer
                "SurfaceOutputImpl close future complete"
            }
        }
    }

    // Applies the system insets as padding or margins to a view of the target fragment.
    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Kind 1 alone reads insets with type mask 647 and applies them as padding. Every other
        // kind reads mask 519 and applies them as margins. Each branch returns the same insets
        // object it received, so they pass on unchanged.
        return when (kind) {
            1 -> {
                val this_fragment = target as RaceReplayFragment
                val insetsCompat = windowInsets.impl.getInsets(647)
                // Left, top and right padding equal the insets. Bottom padding adds
                // spacing_general, for example 16 px spacing plus a 48 px bottom inset gives 64
                // px.
                v.setPadding(insetsCompat.left, insetsCompat.top, insetsCompat.right,
                    this_fragment.resources.getDimensionPixelSize(R.dimen.spacing_general) + insetsCompat.bottom)
                windowInsets
            }

            3 -> {
                val this_fragment = target as TimetableFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                // Only the top margin changes, set to spacing_general_small plus the top inset,
                // for example 8 + 24 = 32 px. Left and right margins keep their values.
                marginLayoutParams.topMargin = this_fragment.resources.getDimensionPixelSize(R.dimen.spacing_general_small) + insetsCompat.top
                // Assigning layoutParams back through the setter makes the view request a new
                // layout, so the changed margin takes effect.
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            11 -> {
                val this_fragment = target as AnonymousProfileFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                // Left, right and top margins are replaced by the raw inset values. The bottom
                // margin is left alone, and the same pattern repeats for the other header-only
                // kinds below.
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            12 -> {
                val this_fragment = target as EventProfileFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            15 -> {
                val this_fragment = target as CountryListFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            16 -> {
                val this_fragment = target as ProfileQrBottomSheetFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                // The QR sheet is the only kind that adjusts two views: the container gets all
                // four sides, and the header below gets left, right and top from the same insets.
                val container = this_fragment.binding.container
                val marginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                    bottomMargin = insetsCompat.bottom
                }
                container.layoutParams = marginLayoutParams

                val header = this_fragment.binding.header
                val marginLayoutParams2 = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams2.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams2

                windowInsets
            }

            17 -> {
                val this_fragment = target as EmailValidationFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            18 -> {
                val this_fragment = target as ProfileSetupFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            19 -> {
                val this_fragment = target as ProfileSetupLiveTrackingFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            20 -> {
                val this_fragment = target as ProfileSetupNotificationsFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                // Only the container is adjusted here, with all four margins, including bottom,
                // taken from the insets.
                val container = this_fragment.binding.container
                val marginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                    bottomMargin = insetsCompat.bottom
                }
                container.layoutParams = marginLayoutParams

                windowInsets
            }

            21 -> {
                val this_fragment = target as ProfileSetupPrivacyFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }

            22 -> {
                val this_fragment = target as ProfileSetupRoleFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val container = this_fragment.binding.container
                val marginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                    bottomMargin = insetsCompat.bottom
                }
                container.layoutParams = marginLayoutParams

                windowInsets
            }

            23 -> {
                val this_fragment = target as ProfileSetupShareProfileFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val container = this_fragment.binding.container
                val marginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                    bottomMargin = insetsCompat.bottom
                }
                container.layoutParams = marginLayoutParams

                windowInsets
            }

            else -> {
                // The else branch also catches any kind not listed above, so it assumes a
                // ProfileSetupStartNumberFragment target.
                val this_fragment = target as ProfileSetupStartNumberFragment
                val insetsCompat = windowInsets.impl.getInsets(519)

                val header = this_fragment.binding.header
                val marginLayoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.apply {
                    leftMargin = insetsCompat.left
                    rightMargin = insetsCompat.right
                    topMargin = insetsCompat.top
                }
                header.layoutParams = marginLayoutParams

                windowInsets
            }
        }
    }
}
