/*
 * Holds one small adapter class that fills many unrelated callback and factory interfaces. Each
 * instance picks its role from the integer kind `a` and keeps that role's target object in `b`.
 * Each method casts `b` to the one type its role needs, so calling a method that belongs to
 * another kind fails at the cast. The roles cover location updates, window insets, swipe
 * dismissal, barcode writing, image-loading engine factories, profile-install reporting,
 * error-reporter configuration, cached time values, class lookup and canvas transforms. The
 * companion's `r` is a standalone parser that turns SVG path data into path nodes, using a float
 * buffer kept in another instance's `b`.
 */
package androidx.lifecycle

import accessibility.ViewCommand
import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.profileinstaller.ProfileInstallReceiver
import app.util.common.AppUtils
import bottomsheet.EdgeToEdgeCallback
import bottomsheet.SheetDialog
import callback.ListenerKey
import callback.ListenerNotifier
import classdata.ClassData
import classdata.ClassDataFinder
import collectionutil.ListHelpers
import collectionutil.ListQueries
import com.google.android.gms.location.LocationResult
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.zxing.BarcodeFormat
import decodejob.DecodeJobFactory
import descriptors.ClassDesc
import descriptors.FragmentLookup
import descriptors.FragmentProvider
import deserialized.DeserializedFragment
import diskcache.DiskCacheProvider
import drawing.Checks
import encoding.BarcodeWriter
import enginejob.EngineJobFactory
import events.tracx.jungfraumarathon.R
import executors.TaskExecutor
import factories.Factory
import holder.ListenerHolder
import java.util.AbstractMap
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import kotlinx.coroutines.launch
import lazyjava.LazyPackageProvider
import lazyscope.LazyPackageFragment
import listcallback.ListCallback
import locationupdates.LocationCallbackTarget
import nu.veldezo.event_core.util.Logger
import matrix.BitGrid
import mediatype.MediaType
import mediatype.MediaTypeMatcher
import nu.veldezo.event_core.feature.route.RouteMapFragment
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import nu.veldezo.event_core.gps_tracking.GpsTrackingService
import nu.veldezo.event_core.gps_tracking.LastGpsPassing
import pools.ObjectPool
import reflection.JavaClassHandle
import sntp.SntpResult
import state.ValueFlow
import timecache.TimeCache
import vectorpath.AbsoluteArcTo
import vectorpath.AbsoluteCurveTo
import vectorpath.AbsoluteHorizontalTo
import vectorpath.AbsoluteLineTo
import vectorpath.AbsoluteMoveTo
import vectorpath.AbsoluteQuadTo
import vectorpath.AbsoluteReflectiveCurveTo
import vectorpath.AbsoluteReflectiveQuadTo
import vectorpath.AbsoluteVerticalTo
import vectorpath.ClosePath
import vectorpath.FloatTables
import vectorpath.RelativeArcTo
import vectorpath.RelativeCurveTo
import vectorpath.RelativeHorizontalTo
import vectorpath.RelativeLineTo
import vectorpath.RelativeMoveTo
import vectorpath.RelativeQuadTo
import vectorpath.RelativeReflectiveCurveTo
import vectorpath.RelativeReflectiveQuadTo
import vectorpath.RelativeVerticalTo
import viewinsets.InsetsListener
import viewinsets.WindowInsetsState

/**
 * `a` is the role selector that `onLocationResult`, `createEngine`, `onApplyInsets` and `toString`
 * branch on. `b` is the mutable target that every method casts. `b` is nullable, so `e` checks it
 * for null before it uses the stored cache; most other methods cast it straight away.
 */
class c_2(
    @JvmField val a: Int,
    @JvmField var b: Any?
) :
    androidx.profileinstaller.c_2, InsetsListener, com.bugsnag.android.u, Factory, ListenerNotifier, BarcodeWriter,
    com.journeyapps.barcodescanner.a_2, ListCallback, ClassDataFinder, ViewCommand, MediaTypeMatcher {

    constructor(kind: Int, z: Boolean) : this(kind, null)

    /**
     * Builds the connectivity role with kind 8. A missing service, a wrong service type, or a
     * RuntimeException from the lookup all leave `manager` null, and that selects the fallback
     * target.
     */
    constructor(context: Context, callback: com.bugsnag.android.o_2) : this(8, null) {
        var manager: ConnectivityManager? = null
        try {
            // The lookup runs inside the try block because `getSystemService` can throw. A result
            // that is not a ConnectivityManager becomes null through the safe cast rather than
            // throwing.
            val systemService = context.getSystemService("connectivity")
            manager = systemService as? ConnectivityManager
        } catch (e: RuntimeException) {
            // Without a connectivity service the fallback below is used.
        }
        // With no manager the shared fallback `d` is stored. Otherwise a wrapper built from the
        // manager and the supplied callback is stored, which `i`, `k` and `l` then delegate to.
        b = if (manager == null) com.bugsnag.android.B_2.d else com.bugsnag.android.C_2(manager, callback)
    }

    /**
     * Picks the initial target for kinds that need fresh state. Kind 9 gets a StringBuilder that
     * `c` fills and `toString` returns, kind 16 gets the writer that `encodeUpcA` delegates to,
     * and any other kind gets an empty AtomicReference.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            9 -> StringBuilder()
            16 -> com.google.zxing.oned.h_2(0)
            // Kind 24 stores the UTF-8 bytes of the quoted placeholder text, including its double
            // quotes.
            24 -> "\"[OBJECT]\"".toByteArray(Charsets.UTF_8)
            else -> AtomicReference<Any?>(null)
        }
    )

    /**
     * Kind 7 wraps the API key in a config object, which `m` and `p` later read.
     */
    constructor(apiKey: String) : this(7, com.bugsnag.android.t_2(apiKey))

    /**
     * Handles a decode result for the scanner owner in `b`. It calls `h` on the owner's nested
     * `b.a`, releases the camera state if it is still active, then posts a task carrying this and
     * the result to the owner's `j`.
     */
    override fun C(data: com.journeyapps.barcodescanner.b_2) {
        val owner = b as com.journeyapps.barcodescanner.i_2
        owner.b.a.h()
        val cameraState = owner.i
        // The active check and the release happen under the state's own lock, so two results
        // arriving together cannot both release it.
        synchronized(cameraState) {
            if (cameraState.active) {
                cameraState.release()
            }
        }
        // The result is not handled inline. It is wrapped with this adapter and posted, so it runs
        // wherever `j` dispatches its tasks.
        owner.j.post(androidx.camera.core.K(10, this, data))
    }

    /**
     * Delegates to the stored media type, so the answer is whatever `matches` decides for that
     * pair.
     */
    override fun matchesContentType(contentType: MediaType): Boolean {
        return contentType.matches(b as MediaType)
    }

    /**
     * Dismisses the view right away when the behaviour's `w` accepts it: it slides the view one
     * full width sideways, makes it transparent and notifies the listener. It returns false
     * without touching the view otherwise.
     */
    override fun dismissSwipe(view: View): Boolean {
        val behavior = b as SwipeDismissBehavior<*>
        if (behavior.w(view)) {
            val flag = view.layoutDirection == 1
            // `z` picks a leftward slide. That happens for direction mode 0 in right-to-left
            // layout, or mode 1 in left-to-right layout. Any other mode value leaves `z` false.
            val z = behavior.d == 0 && flag || behavior.d == 1 && !flag
            // For example, a 300-pixel-wide view in left-to-right layout with mode 1 gives `z`
            // true and an offset of -300. With mode 0 the offset is +300.
            val i = if (z) -view.width else view.width
            view.offsetLeftAndRight(i)
            view.alpha = 0.0f
            // The listener is optional. The view is moved and hidden even when no listener is set.
            behavior.listener?.onDismiss(view)
            return true
        }
        return false
    }

    /**
     * Appends one "key=value" line to the kind-9 builder. For example, `c(5, "x")` adds "x=5" plus
     * a newline, and a null key or value is written as the text "null".
     */
    fun c(value: Any?, key: String?) {
        (b as StringBuilder).append(key + "=" + value).append("\n")
    }

    /**
     * Kind 12 forwards a location fix to a map fragment or the tracking service. The switch is on
     * the listener's own `kind`. Any other adapter kind instead treats `b` as a location request
     * holder and releases its listener.
     */
    override fun onLocationResult(o: Any?) {
        when (a) {
            12 -> {
                val listener = o as LocationCallbackTarget
                val locationResult = b as LocationResult

                // The listener's kind picks the target: 0 updates the tracking map's current
                // location, 1 feeds the GPS tracking service, and anything else may move the route
                // map camera. Each branch does nothing when the result has no last location.
                when (listener.kind) {
                    0 -> {
                        val location = locationResult.lastLocation
                        if (location != null) {
                            val trackingMapFragment = listener.target as TrackingMapFragment
                            trackingMapFragment.viewModel.currentLocation = location
                        }
                    }

                    1 -> {
                        var location: Location? = locationResult.lastLocation
                        if (location != null) {
                            val gpsTrackingService = listener.target as GpsTrackingService
                            // Accuracy is clamped to at least 25 before the check, so only fixes
                            // reporting more than 250 metres of error are rejected. For example,
                            // an accuracy of 30 passes, while 300 takes the ignore branch.
                            if (Math.max(25.0f, location.accuracy) <= 250.0f) {
                                val sessionId = gpsTrackingService.gpsTrackingSession.id
                                val previousLocation = gpsTrackingService.lastLocation
                                val currentUtcDateTime = AppUtils.currentUtcDateTime()
                                if (previousLocation != null) {
                                    // Distance grows by the straight-line step from the previous
                                    // accepted fix. The first fix after a reset adds nothing
                                    // because there is no previous location.
                                    gpsTrackingService.distance += location.distanceTo(previousLocation).toDouble()
                                }
                                val timelineValidator = gpsTrackingService.timelineValidator
                                // The timeline check gets the fix, the current UTC time, the
                                // session's last passing and the accumulated distance. A null
                                // result means no timing loop was reached and nothing is sent.
                                val loop = timelineValidator.findTimeline(
                                    location,
                                    currentUtcDateTime,
                                    gpsTrackingService.gpsTrackingSession.lastPassing,
                                    gpsTrackingService.distance
                                )
                                if (loop != null) {
                                    Logger.shared.debug("Timeline ${loop.name} found. Sending passing.")
                                    // Loops marked for upload build a passing whose progress comes
                                    // from the session's last passing, and send it in a coroutine.
                                    // Other loops go straight to `handleTimingLoop` on this
                                    // thread.
                                    if (loop.uploadPassing) {
                                        val lastPassing = gpsTrackingService.gpsTrackingSession.lastPassing
                                        val passing = LastGpsPassing(
                                            loop,
                                            currentUtcDateTime,
                                            lastPassing.progressFor(loop, currentUtcDateTime)
                                        )
                                        // Sending runs in the service's lifecycle scope, so it is
                                        // tied to the service's lifetime rather than to this
                                        // callback.
                                        gpsTrackingService.lifecycleScope.launch {
                                            gpsTrackingService.sendPassing(passing, loop, sessionId, currentUtcDateTime)
                                        }
                                    } else {
                                        gpsTrackingService.handleTimingLoop(loop)
                                    }
                                }
                            } else {
                                Logger.shared.debug("Accuracy exceeded 250.0. Ignoring location.")
                                // Clearing the local value means the rejected fix is stored as
                                // null below. The next accepted fix then adds no distance measured
                                // from a stale or inaccurate point.
                                location = null
                            }
                            // This runs for accepted and rejected fixes alike, so `lastLocation`
                            // always reflects the most recent callback.
                            gpsTrackingService.lastLocation = location
                        }
                    }

                    else -> {
                        val location = locationResult.lastLocation
                        if (location != null) {
                            val routeMapFragment = listener.target as RouteMapFragment
                            val value = (routeMapFragment.viewModel.mapViewModeState.flow as ValueFlow<*>).value

                            // Only follow the runner while the map is in chase mode.
                            if (value == MapViewMode.CHASE) {
                                routeMapFragment.moveCameraTo(location)
                            }
                        }
                    }
                }
            }

            else -> {
                // The holder state `f` is shared with other threads, so its flag and listener key
                // are read under the state's lock.
                val state = (b as com.google.android.gms.internal.location.f_2).f
                var key: ListenerKey?
                synchronized(state) {
                    state.a = false
                    key = (state.b as ListenerHolder).listenerKey as ListenerKey?
                }
                val releasedKey = key
                // No release happens when the holder had no key, for example when it was already
                // cleared.
                if (releasedKey != null) {
                    (state.c as com.google.android.gms.internal.location.a_2).b(releasedKey, 2441)
                }
            }
        }
    }

    /**
     * Stores an SNTP result in the time cache's preferences. Nothing happens when no cache is set.
     */
    fun e(response: SntpResult) {
        if ((b as TimeCache?) == null) {
            return
        }
        // Boot time is derived as SNTP time minus device uptime. For example, an SNTP time of
        // 1,000,000 ms and an uptime of 40,000 ms store 960,000 as boot time, along with both raw
        // values.
        val sntpTimeMs = (response.sntpTime as AtomicLong).get()
        val uptimeMs = (response.deviceUptime as AtomicLong).get()
        (b as TimeCache)
            .preferences
            .edit()
            .putLong("com.instacart.library.truetime.cached_boot_time", sntpTimeMs - uptimeMs)
            .apply()
        (b as TimeCache)
            .preferences
            .edit()
            .putLong("com.instacart.library.truetime.cached_device_uptime", uptimeMs)
            .apply()
        (b as TimeCache)
            .preferences
            .edit()
            .putLong("com.instacart.library.truetime.cached_sntp_time", sntpTimeMs)
            .apply()
    }

    /**
     * Only logs a diagnostic tag. It changes no state.
     */
    override fun f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Kind 10 builds one kind of engine object from the decode-job factory's disk cache provider
     * and pool. Every other kind expects an engine-job factory and passes its four executors, two
     * listeners and pool in that order.
     */
    override fun createEngine(): Any {
        return when (a) {
            10 -> {
                val factory = b as DecodeJobFactory
                com.bumptech.glide.load.engine.i_2(
                    factory.diskCacheProvider as DiskCacheProvider,
                    factory.pool as ObjectPool
                )
            }

            else -> {
                val factory = b as EngineJobFactory
                com.bumptech.glide.load.engine.o_2(
                    factory.diskCacheExecutor as TaskExecutor,
                    factory.sourceExecutor as TaskExecutor,
                    factory.sourceUnlimitedExecutor as TaskExecutor,
                    factory.animationExecutor as TaskExecutor,
                    factory.engineJobListener as com.bumptech.glide.load.engine.l_2,
                    factory.resourceListener as com.bumptech.glide.load.engine.l_2,
                    factory.pool as ObjectPool
                )
            }
        }
    }

    /**
     * Maps a profile-install result code to its name and logs it, then stores the raw code on the
     * receiver in `b`. Codes 9 and any unknown code log an empty message.
     */
    override fun h(code: Int, data: Any?) {
        val s: String = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            9 -> ""
            else -> ""
        }

        // Codes 6, 7 and 8 are the not-found, I/O and parse failures. They log at error level with
        // `data` as the throwable, so `data` must be a Throwable or null for them.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", s, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", s)
        }

        (b as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Delegates to the wrapped target and swallows any exception it throws, including a failed
     * cast.
     */
    override fun i() {
        runCatching { (b as com.bugsnag.android.u).i() }
    }

    /**
     * Returns the first class data that any deserialized package fragment for the class's package
     * can resolve. Fragments of other types are skipped, and null means no fragment knew the
     * class.
     */
    override fun resolveClass(classId: kotlin.reflect.jvm.internal.impl.name.b_2): ClassData? {
        for (fragment in FragmentLookup.fragmentsFor(b as FragmentProvider, classId.a)) {
            if (fragment is DeserializedFragment) {
                val classData = fragment.classDataFinder.resolveClass(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    /**
     * Any exception from the delegate, including a wrong target type, makes this report true.
     */
    override fun k(): Boolean {
        // Assume a connection when the check itself fails.
        return runCatching { (b as com.bugsnag.android.u).k() }.getOrElse { true }
    }

    /**
     * "unknown" is returned instead of propagating any failure from the delegate.
     */
    override fun l(): String {
        return runCatching { (b as com.bugsnag.android.u).l() }.getOrElse { "unknown" }
    }

    /**
     * An explicitly configured endpoint pair in `t` always wins. Otherwise a built-in default pair
     * is returned, and the choice between the two defaults depends only on whether the API key
     * starts with the zero prefix.
     */
    fun m(): com.bugsnag.android.S_2 {
        val config = b as com.bugsnag.android.t_2
        val endpoints = config.t
        if (endpoints == null) {
            if (config.a.startsWith("00000", false)) {
                return com.bugsnag.android.S_2(
                    "https://notify.insighthub.smartbear.com",
                    "https://sessions.insighthub.smartbear.com"
                )
            }
            return com.bugsnag.android.S_2("https://notify.bugsnag.com", "https://sessions.bugsnag.com")
        }
        return endpoints
    }

    /**
     * Shrinks the drawing area by the four insets and moves the origin to the top-left inset. The
     * size is read from and written back to the scope as a packed long.
     */
    fun n(f1: Float, f2: Float, f3: Float, f4: Float) {
        val scope = b as C1_2
        val transform = scope.p()
        // The scope's size packs the width's float bits in the high 32 bits and the height's in
        // the low 32 bits. For example, a 100 by 80 area with insets 10, 5, 10 and 5 becomes 80 by
        // 70.
        val width = java.lang.Float.intBitsToFloat((scope.t() shr 32).toInt()) - (f3 + f1)
        val height = java.lang.Float.intBitsToFloat((scope.t() and 4294967295L).toInt()) - (f4 + f2)
        // The new size is repacked the same way, with the height masked so its sign bit cannot
        // spill into the width half.
        val size = (java.lang.Float.floatToRawIntBits(width).toLong() shl 32) or
                (java.lang.Float.floatToRawIntBits(height).toLong() and 4294967295L)
        // A negative width or height is reported through the check helper. The size is still
        // written below when that helper returns.
        if (!(width >= 0.0f && height >= 0.0f)) {
            Checks.a("Width and height must be greater than or equal to zero")
        }
        // The size is set before the translate, so the origin shift does not change the computed
        // size.
        scope.E(size)
        transform.translate(f1, f2)
    }

    /**
     * Only UPC-A is accepted. The contents are prefixed with a zero and encoded as EAN-13 by the
     * stored writer; for example, "012345678905" becomes "0012345678905".
     */
    override fun encodeUpcA(
        contents: String?,
        format: BarcodeFormat?,
        width: Int,
        height: Int,
        hints: AbstractMap<*, *>?
    ): BitGrid {
        if (format != BarcodeFormat.UPC_A) {
            throw IllegalArgumentException("Can only encode UPC-A, but got " + format)
        }
        return (b as com.google.zxing.oned.h_2).o("0" + contents, BarcodeFormat.EAN_13, width, height, hints)
    }

    /**
     * Logs a warning naming the config field that received null, through the config's `r`. The
     * value is not applied.
     */
    fun p(field: String?) {
        (b as com.bugsnag.android.t_2).r.a("Invalid null value supplied to config." + field + ", ignoring")
    }

    /**
     * Under the decoder's lock `a`, it sends a preview-failed message through the decoder's
     * handler, but only while the decoder's `b` flag is set.
     */
    fun q() {
        synchronized((b as com.journeyapps.barcodescanner.m_2).a) {
            val decoder = b as com.journeyapps.barcodescanner.m_2
            if (decoder.b) {
                (decoder.e as Handler).obtainMessage(R.id.zxing_preview_failed).sendToTarget()
            }
        }
    }

    /**
     * Applies insets for one of three targets, chosen by kind: an app bar layout, a collapsing
     * toolbar, or a sheet dialog.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        var applied: WindowInsetsState? = null
        when (a) {
            3 -> {
                val appBarLayout = b as AppBarLayout
                // Insets are kept only when the view fits system windows. Otherwise the stored
                // value becomes null, so any earlier insets are dropped.
                if (appBarLayout.fitsSystemWindows) {
                    applied = insets
                }
                // The layout is redone only when the stored insets actually change, which avoids
                // repeated layout passes for equal insets.
                if (!Objects.equals(appBarLayout.g, applied)) {
                    appBarLayout.g = applied
                    // Drawing stays enabled only while the layout has a `v` to draw and a positive
                    // top inset.
                    appBarLayout.setWillNotDraw(!(appBarLayout.v != null && appBarLayout.topInset > 0))
                    appBarLayout.requestLayout()
                }
                return insets
            }

            4 -> {
                val toolbarLayout = b as CollapsingToolbarLayout
                if (toolbarLayout.fitsSystemWindows) {
                    applied = insets
                }
                if (!Objects.equals(toolbarLayout.A, applied)) {
                    toolbarLayout.A = applied
                    toolbarLayout.requestLayout()
                }
                // The toolbar consumes the system insets, so its children do not receive them
                // again. Kind 3 and the sheet branch pass the insets on unchanged.
                return insets.impl.consumeSystemInsets()
            }

            else -> {
                val dialog = b as SheetDialog
                // Any earlier edge-to-edge callback is removed first, so each insets pass leaves
                // exactly one callback registered on the sheet behaviour.
                val previous = dialog.edgeToEdgeCallback
                if (previous != null) {
                    dialog.behavior.callbacks.remove(previous)
                }
                // The new callback captures the current insets and the dialog's window before it
                // is registered.
                val callback = EdgeToEdgeCallback(dialog.sheet, insets)
                dialog.edgeToEdgeCallback = callback
                callback.setWindow(dialog.window)
                dialog.behavior.addCallback(dialog.edgeToEdgeCallback)
                return insets
            }
        }
    }

    /**
     * Finds the descriptor for a Java class. Nested classes are resolved recursively through the
     * outer class's inner scope, and top-level classes through the first lazy package fragment for
     * their package. Null is returned when any step finds nothing.
     */
    fun t(javaClass: JavaClassHandle): ClassDesc? {
        val fqName = javaClass.fqName()
        // SOURCE is a non-null constant, so the lookup below always runs.
        if (fqName == null || LightClassOriginKind.SOURCE != null) {
            // A non-null declaring class means the class is nested, so the outer class is resolved
            // first and searched for the inner name.
            val declaringClass = javaClass.klass.declaringClass
            val outerClass: JavaClassHandle? = if (declaringClass != null) {
                JavaClassHandle(declaringClass)
            } else {
                null
            }

            if (outerClass != null) {
                val outerDescriptor = t(outerClass)
                val scope = outerDescriptor?.innerClassesScope()
                val classifier = scope?.findClassifier(javaClass.name(), NoLookupLocation.FROM_JAVA_LOADER)
                if (classifier is ClassDesc) {
                    return classifier
                }
            } else if (fqName != null) {
                val fragment = ListQueries.firstOrNullOf(
                    ListHelpers.listFrom((b as LazyPackageProvider).packageFragmentFor(fqName.b()))
                ) as LazyPackageFragment?
                if (fragment != null) {
                    val packageScope = fragment.memberScopes.packageScope
                    return packageScope.findClassifierByJavaClass(javaClass.name(), javaClass)
                }
            }
        }
        return null
    }

    /**
     * Only kind 9 returns the lines collected by `c`. Every other kind uses the default object
     * text.
     */
    override fun toString(): String {
        return when (a) {
            9 -> (b as StringBuilder).toString()
            else -> super.toString()
        }
    }

    /**
     * Scales about the pivot point: it moves the pivot to the origin, scales, then moves back. The
     * pivot's x and y are unpacked from the high and low 32 bits of `pivot`.
     */
    fun u(f1: Float, f2: Float, pivot: Long) {
        val transform = (b as C1_2).p()
        val first = java.lang.Float.intBitsToFloat((pivot shr 32).toInt())
        val second = java.lang.Float.intBitsToFloat((pivot and 4294967295L).toInt())
        // The three transform steps must run in this order; scaling first would also scale the
        // pivot offset.
        transform.translate(first, second)
        transform.scale(f1, f2)
        transform.translate(-first, -second)
    }

    /**
     * Ignores the list, so delivering results through this role has no effect.
     */
    override fun onResults(list: List<*>?) {
        // Results are not used here.
    }

    /**
     * Moves the current transform by the given offsets without touching the size.
     */
    fun w(f1: Float, f2: Float) {
        (b as C1_2).p().translate(f1, f2)
    }

    companion object {
        // Parses SVG path data into path nodes; the float buffer lives in buffer.b and grows as needed.
        @JvmStatic
        fun r(buffer: c_2, pathData: String): ArrayList<Any> {
            // Nodes are appended in the order their commands appear in the path string.
            val nodes = ArrayList<Any>()
            var end = pathData.length
            var index = 0
            // Characters at or below space, including control characters, are trimmed from both
            // ends before parsing.
            while (index < end && pathData[index] <= ' ') {
                index++
            }
            while (end > index && pathData[end - 1] <= ' ') {
                end--
            }
            // `count` is how many floats of the current command are held in the buffer. It is
            // reset for each command that takes numbers.
            var count = 0
            while (index < end) {
                var command: Char
                var cursor: Int
                // Seek the next command letter; 'e' belongs to number exponents.
                while (true) {
                    cursor = index + 1
                    command = pathData[index]
                    // Setting bit 0x20 folds upper-case ASCII letters to lower case, so one range
                    // test covers both cases.
                    val lower = command.code or 0x20
                    // The product is zero or negative only when the folded code lies between the
                    // codes of 'a' and 'z'. Every other character is skipped as part of the
                    // previous numbers.
                    if ((lower - 122) * (lower - 97) <= 0 && lower != 101) {
                        break
                    }
                    // If no letter is found before the end, the null character marks that there is
                    // no further command.
                    if (cursor >= end) {
                        command = '\u0000'
                        break
                    }
                    index = cursor
                }
                if (command != '\u0000') {
                    // Close-path commands take no numbers, so the number loop is skipped for them.
                    if ((command.code or 0x20) != 122) {
                        count = 0
                        while (true) {
                            if (cursor < end && pathData[cursor] <= ' ') {
                                cursor++
                                continue
                            }
                            // High 32 bits: index after the number; low 32 bits: the float's raw bits.
                            val packed: Long = run parse@{
                                // NaN in the low half signals that no number could be read at this
                                // position. The high half still gives the index where scanning
                                // stopped.
                                val nanBits = java.lang.Float.floatToRawIntBits(Float.NaN).toLong() and 0xffffffffL
                                if (cursor == end) {
                                    return@parse (cursor.toLong() shl 32) or nanBits
                                }
                                var ch = pathData[cursor]
                                // A lone minus sign, or a minus not followed by a digit or a
                                // point, yields NaN, and that ends the command's number list.
                                val negative = ch == '-'
                                var start: Int
                                if (negative) {
                                    start = cursor + 1
                                    if (start == end) {
                                        return@parse (start.toLong() shl 32) or nanBits
                                    }
                                    ch = pathData[start]
                                    if (((ch.code - 48) and 0xffff) >= 10 && ch != '.') {
                                        return@parse (start.toLong() shl 32) or nanBits
                                    }
                                } else {
                                    start = cursor
                                }
                                val strLength = pathData.length
                                var signBits = 0L
                                var intEnd = start
                                var mantissa = 0L
                                // Integer digits go straight into `mantissa`. Digits beyond what a
                                // long can hold are handled by the truncation step below, not
                                // here.
                                while (intEnd != end) {
                                    val digit = ch.code - 48
                                    if ((digit and 0xffff) >= 10) {
                                        break
                                    }
                                    mantissa = mantissa * 10L + digit
                                    intEnd++
                                    ch = if (intEnd < strLength) pathData[intEnd] else '\u0000'
                                }
                                // Counts the integer digits read; fraction digits are added after
                                // the fraction is parsed.
                                var digitCount = intEnd - start
                                var fracEnd: Int
                                val fracStart: Int
                                var exponent: Int
                                // For "12.5" the integer part gives mantissa 12. The fraction loop
                                // then makes it 125.
                                if (intEnd != end && ch == '.') {
                                    fracStart = intEnd + 1
                                    fracEnd = fracStart
                                    // Reads four fraction digits per step.
                                    while (end - fracEnd >= 4) {
                                        val chunk = pathData[fracEnd].code.toLong() or
                                                (pathData[fracEnd + 1].code.toLong() shl 16) or
                                                (pathData[fracEnd + 2].code.toLong() shl 32) or
                                                (pathData[fracEnd + 3].code.toLong() shl 48)
                                        // The chunk packs four 16-bit character codes. A result of
                                        // -1 means at least one of the four is not a digit, and
                                        // the single-digit loop after it finishes the fraction.
                                        val digits = chunk - 13511005043687472L
                                        val four = if ((((chunk + 19703549022044230L) or digits) and
                                                    0x7f007f007f007fL.inv()) != 0L
                                        ) {
                                            -1
                                        } else {
                                            ((digits * 281475406208040961L) ushr 48).toInt()
                                        }
                                        // On a non-digit chunk nothing is consumed, so the scalar
                                        // loop re-reads those characters one by one.
                                        if (four < 0) {
                                            break
                                        }
                                        mantissa = mantissa * 10000L + four
                                        fracEnd += 4
                                    }
                                    ch = if (fracEnd < strLength) pathData[fracEnd] else '\u0000'
                                    // This also picks up the last zero to three fraction digits
                                    // that did not fill a whole chunk.
                                    while (fracEnd != end) {
                                        val digit = ch.code - 48
                                        if ((digit and 0xffff) >= 10) {
                                            break
                                        }
                                        mantissa = mantissa * 10L + digit
                                        fracEnd++
                                        ch = if (fracEnd < strLength) pathData[fracEnd] else '\u0000'
                                    }
                                    // The exponent becomes minus the number of fraction digits,
                                    // and `digitCount` grows by the same amount. For "12.5" that
                                    // gives exponent -1 and three digits.
                                    exponent = fracStart - fracEnd
                                    digitCount -= exponent
                                } else {
                                    fracEnd = intEnd
                                    fracStart = fracEnd
                                    exponent = 0
                                }
                                // Input with no digits, such as a lone ".", yields NaN and stops
                                // this command's numbers.
                                if (digitCount == 0) {
                                    return@parse (fracEnd.toLong() shl 32) or nanBits
                                }
                                var numberEnd: Int
                                var expValue: Int
                                // An 'e' or 'E' after the number adds its signed exponent. For
                                // "1.5e3" the exponent becomes -1 + 3 = 2.
                                if ((ch.code or 0x20) == 101) {
                                    numberEnd = fracEnd + 1
                                    val sign = if (numberEnd < strLength) pathData[numberEnd] else '\u0000'
                                    val expNegative = sign == '-'
                                    if (expNegative || sign == '+') {
                                        numberEnd = fracEnd + 2
                                    }
                                    var expChar = pathData[numberEnd].code
                                    expValue = 0
                                    while (numberEnd != end) {
                                        expChar -= 48
                                        if ((expChar and 0xffff) >= 10) {
                                            break
                                        }
                                        // Exponent digits beyond 1024 are still consumed, but they
                                        // stop growing the value. This keeps `expValue` from
                                        // overflowing on long exponents.
                                        if (expValue < 1024) {
                                            expValue = expValue * 10 + expChar
                                        }
                                        numberEnd++
                                        expChar = if (numberEnd < strLength) pathData[numberEnd].code else 0
                                    }
                                    if (expNegative) {
                                        expValue = -expValue
                                    }
                                    exponent += expValue
                                } else {
                                    numberEnd = fracEnd
                                    expValue = 0
                                }
                                // More than 19 significant digits: keep only what fits and adjust the exponent.
                                var truncated = false
                                // Leading zeros and the decimal point do not count as significant
                                // digits, so they are discounted before deciding whether the
                                // mantissa lost digits.
                                if (digitCount > 19) {
                                    var leading = pathData[start]
                                    var scan = start
                                    // Walks the leading run of zeros and points from the start of
                                    // the digits, lowering the count for each zero.
                                    while (numberEnd != end && (leading == '0' || leading == '.')) {
                                        if (leading == '0') {
                                            digitCount--
                                        }
                                        scan++
                                        leading = if (scan < strLength) pathData[scan] else '\u0000'
                                    }
                                    if (digitCount > 19) {
                                        var intChar = pathData[start]
                                        mantissa = 0L
                                        // Rebuilds the mantissa from the integer digits while it
                                        // stays under the bound used by the unsigned comparison.
                                        // The exponent then counts the integer digits left out.
                                        while (start != intEnd &&
                                            (mantissa xor Long.MIN_VALUE) < -8223372036854775808L
                                        ) {
                                            mantissa = mantissa * 10L + (intChar.code - 48)
                                            start++
                                            intChar = if (start < strLength) pathData[start] else '\u0000'
                                        }
                                        if ((mantissa xor Long.MIN_VALUE) >= -8223372036854775808L) {
                                            // Stopping inside the integer part scales by the
                                            // unread integer digits plus the written exponent.
                                            exponent = intEnd - start + expValue
                                        } else {
                                            var fracChar = pathData[fracStart]
                                            var fracScan = fracStart
                                            while (fracScan != fracEnd &&
                                                (mantissa xor Long.MIN_VALUE) < -8223372036854775808L
                                            ) {
                                                mantissa = mantissa * 10L + (fracChar.code - 48)
                                                fracScan++
                                                fracChar = if (fracScan < strLength) pathData[fracScan] else '\u0000'
                                            }
                                            // If all integer digits fit, fraction digits are added
                                            // until the bound is reached. The exponent then
                                            // reflects only the fraction digits actually used.
                                            exponent = fracStart - fracScan + expValue
                                        }
                                        truncated = true
                                    }
                                }
                                // Fast path for small exponents when no digits were dropped and
                                // the mantissa is small enough: one float multiply or divide by a
                                // table power of ten. For example, 125 with exponent -1 gives 125
                                // / 10 = 12.5, and 15 with exponent 2 gives 1500.
                                if (-10 <= exponent && exponent < 11 && !truncated &&
                                    (mantissa xor Long.MIN_VALUE) <= -9223372036837998592L
                                ) {
                                    val value = mantissa.toFloat()
                                    val powers = FloatTables.powersOfTen
                                    // Negative exponents divide by the positive power, so the
                                    // table only needs non-negative powers.
                                    var result = if (exponent < 0) {
                                        value / powers[-exponent]
                                    } else {
                                        value * powers[exponent]
                                    }
                                    if (negative) {
                                        result = -result
                                    }
                                    return@parse (numberEnd.toLong() shl 32) or
                                            (java.lang.Float.floatToRawIntBits(result).toLong() and 0xffffffffL)
                                }
                                // A zero mantissa returns a signed zero, so "-0" keeps its sign.
                                if (mantissa == 0L) {
                                    return@parse (numberEnd.toLong() shl 32) or
                                            (java.lang.Float.floatToRawIntBits(if (negative) -0.0f else 0.0f)
                                                .toLong() and 0xffffffffL)
                                }
                                // For exponents outside the fast range but within this window, the
                                // mantissa is shifted until its top bit is set and multiplied by a
                                // 64-bit table entry. Only the high 64 bits of the 128-bit product
                                // are kept.
                                if (-126 <= exponent && exponent < 128) {
                                    // 128-bit multiplication by a power of ten, then rounding to a double.
                                    val power = FloatTables.mantissas[exponent + 325]
                                    // Normalising the mantissa makes the product's top bit land in
                                    // one of two known places, and `upperBit` records which one.
                                    val shift = java.lang.Long.numberOfLeadingZeros(mantissa)
                                    val normalized = mantissa shl shift
                                    val low = normalized and 0xffffffffL
                                    val high = normalized ushr 32
                                    val powerLow = power and 0xffffffffL
                                    val powerHigh = power ushr 32
                                    val cross = powerHigh * low
                                    val product = high * powerHigh +
                                            ((high * powerLow + ((low * powerLow) ushr 32) + (cross and 0xffffffffL)) ushr 32) +
                                            (cross ushr 32)
                                    // The product's top bit decides whether one extra shift is
                                    // needed to leave 54 bits for rounding.
                                    val upperBit = (product ushr 63).toInt()
                                    val mantissaBits = product ushr (upperBit + 9)
                                    var leadingZeros = shift + (upperBit xor 1)
                                    val lowBits = product and 0x1ffL
                                    // When the low bits are all ones, or sit exactly on a halfway
                                    // case, the truncated product cannot decide the rounding.
                                    // Those cases fall through to the string parser.
                                    if (lowBits != 511L && (lowBits != 0L || (mantissaBits and 3L) != 1L)) {
                                        var rounded = (mantissaBits + 1L) ushr 1
                                        // Rounding can carry into a 54th bit. The mantissa is then
                                        // reset to the leading bit alone, and the binary exponent
                                        // rises by one through `leadingZeros`.
                                        if (rounded >= 9007199254740992L) {
                                            leadingZeros--
                                            rounded = 4503599627370496L
                                        }
                                        val fraction = rounded and 0x10000000000000L.inv()
                                        // Derives the binary exponent from the decimal exponent
                                        // and the normalisation shift.
                                        val biasedExponent = ((exponent * 217706L) shr 16) + 1024 + 63 - leadingZeros
                                        // Only normal doubles are built here. Results that would
                                        // be subnormal, infinite or out of range go to the string
                                        // parser.
                                        if (biasedExponent >= 1L && biasedExponent <= 2046L) {
                                            val doubleBits = (biasedExponent shl 52) or fraction
                                            if (negative) {
                                                signBits = Long.MIN_VALUE
                                            }
                                            // The double is built first and then narrowed to a
                                            // float.
                                            val result = java.lang.Double.longBitsToDouble(doubleBits or signBits).toFloat()
                                            return@parse (numberEnd.toLong() shl 32) or
                                                    (java.lang.Float.floatToRawIntBits(result).toLong() and 0xffffffffL)
                                        }
                                    }
                                }
                                // The fallback parses the exact text from `cursor`, so a leading
                                // minus sign is included and the slow path gives the same value.
                                val parsed = java.lang.Float.parseFloat(pathData.substring(cursor, numberEnd))
                                (numberEnd.toLong() shl 32) or
                                        (java.lang.Float.floatToRawIntBits(parsed).toLong() and 0xffffffffL)
                            }
                            // Unpacks the parser's result: the high half is the next index, the
                            // low half the float's raw bits.
                            cursor = (packed ushr 32).toInt()
                            val value = java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt())
                            // NaN is never stored. It only marks the end of this command's
                            // numbers.
                            if (!value.isNaN()) {
                                val floats = buffer.b as FloatArray
                                val next = count + 1
                                floats[count] = value
                                // The buffer doubles once its next slot would reach the end. For
                                // example, a buffer of 8 grows to 16 after the eighth value is
                                // written.
                                if (next >= floats.size) {
                                    val grown = FloatArray(next * 2)
                                    buffer.b = grown
                                    System.arraycopy(floats, 0, grown, 0, floats.size)
                                }
                                count = next
                            }
                            // Any number of commas after a value are skipped. Spaces are skipped
                            // at the top of the next round of the loop.
                            while (cursor < end && pathData[cursor] == ',') {
                                cursor++
                            }
                            // Numbers end at the end of the text or at the first character that is
                            // not a number. A following command letter shows up as NaN here.
                            if (cursor >= end || value.isNaN()) {
                                break
                            }
                        }
                    }
                    // The buffer is read again because the number loop may have replaced it with a
                    // larger array.
                    val floats = buffer.b as FloatArray
                    when (command) {
                        'A' -> {
                            // Each arc uses seven floats, and any nonzero flag value counts as
                            // true. Leftover floats that do not fill a whole group are ignored, as
                            // in every command below.
                            for (j in 0..count - 7 step 7) {
                                nodes.add(
                                    AbsoluteArcTo(
                                        floats[j], floats[j + 1], floats[j + 2],
                                        java.lang.Float.compare(floats[j + 3], 0.0f) != 0,
                                        java.lang.Float.compare(floats[j + 4], 0.0f) != 0,
                                        floats[j + 5], floats[j + 6]
                                    )
                                )
                            }
                        }

                        'C' -> {
                            for (j in 0..count - 6 step 6) {
                                nodes.add(
                                    AbsoluteCurveTo(
                                        floats[j], floats[j + 1], floats[j + 2],
                                        floats[j + 3], floats[j + 4], floats[j + 5]
                                    )
                                )
                            }
                        }

                        'H' -> {
                            // Each single value becomes its own horizontal segment.
                            for (j in 0..count - 1) {
                                nodes.add(AbsoluteHorizontalTo(floats[j]))
                            }
                        }

                        'L' -> {
                            // Coordinate pairs each make one line. With three values, only the
                            // first pair is used.
                            for (j in 0..count - 2 step 2) {
                                nodes.add(AbsoluteLineTo(floats[j], floats[j + 1]))
                            }
                        }

                        'M' -> {
                            // With fewer than two values no node is added. "M10,20 30,40" gives a
                            // move to (10, 20) and a line to (30, 40).
                            val last = count - 2
                            if (last >= 0) {
                                nodes.add(AbsoluteMoveTo(floats[0], floats[1]))
                                // Further coordinate pairs after a move are line segments.
                                var j = 2
                                while (j <= last) {
                                    nodes.add(AbsoluteLineTo(floats[j], floats[j + 1]))
                                    j += 2
                                }
                            }
                        }

                        'Q' -> {
                            for (j in 0..count - 4 step 4) {
                                nodes.add(AbsoluteQuadTo(floats[j], floats[j + 1], floats[j + 2], floats[j + 3]))
                            }
                        }

                        'S' -> {
                            for (j in 0..count - 4 step 4) {
                                nodes.add(
                                    AbsoluteReflectiveCurveTo(floats[j], floats[j + 1], floats[j + 2], floats[j + 3])
                                )
                            }
                        }

                        'T' -> {
                            for (j in 0..count - 2 step 2) {
                                nodes.add(AbsoluteReflectiveQuadTo(floats[j], floats[j + 1]))
                            }
                        }

                        'V' -> {
                            for (j in 0..count - 1) {
                                nodes.add(AbsoluteVerticalTo(floats[j]))
                            }
                        }

                        'Z', 'z' -> {
                            // A close-path adds one node and ignores any numbers that follow it.
                            nodes.add(ClosePath)
                        }

                        'a' -> {
                            for (j in 0..count - 7 step 7) {
                                nodes.add(
                                    RelativeArcTo(
                                        floats[j], floats[j + 1], floats[j + 2],
                                        java.lang.Float.compare(floats[j + 3], 0.0f) != 0,
                                        java.lang.Float.compare(floats[j + 4], 0.0f) != 0,
                                        floats[j + 5], floats[j + 6]
                                    )
                                )
                            }
                        }

                        'c' -> {
                            for (j in 0..count - 6 step 6) {
                                nodes.add(
                                    RelativeCurveTo(
                                        floats[j], floats[j + 1], floats[j + 2],
                                        floats[j + 3], floats[j + 4], floats[j + 5]
                                    )
                                )
                            }
                        }

                        'h' -> {
                            for (j in 0..count - 1) {
                                nodes.add(RelativeHorizontalTo(floats[j]))
                            }
                        }

                        'l' -> {
                            for (j in 0..count - 2 step 2) {
                                nodes.add(RelativeLineTo(floats[j], floats[j + 1]))
                            }
                        }

                        'm' -> {
                            // Same pairing as absolute moves: the first pair moves, and each
                            // further pair becomes a relative line.
                            val last = count - 2
                            if (last >= 0) {
                                nodes.add(RelativeMoveTo(floats[0], floats[1]))
                                var j = 2
                                while (j <= last) {
                                    nodes.add(RelativeLineTo(floats[j], floats[j + 1]))
                                    j += 2
                                }
                            }
                        }

                        'q' -> {
                            for (j in 0..count - 4 step 4) {
                                nodes.add(RelativeQuadTo(floats[j], floats[j + 1], floats[j + 2], floats[j + 3]))
                            }
                        }

                        's' -> {
                            for (j in 0..count - 4 step 4) {
                                nodes.add(
                                    RelativeReflectiveCurveTo(floats[j], floats[j + 1], floats[j + 2], floats[j + 3])
                                )
                            }
                        }

                        't' -> {
                            for (j in 0..count - 2 step 2) {
                                nodes.add(RelativeReflectiveQuadTo(floats[j], floats[j + 1]))
                            }
                        }

                        'v' -> {
                            for (j in 0..count - 1) {
                                nodes.add(RelativeVerticalTo(floats[j]))
                            }
                        }

                        else -> throw IllegalArgumentException("Unknown command for: " + command)
                    }
                    // Parsing resumes after the last consumed number or comma, which is where the
                    // search for the next command starts.
                    index = cursor
                } else {
                    // No command was found before the end, so moving to `cursor` ends the outer
                    // loop.
                    index = cursor
                }
            }
            // An empty or blank path gives an empty list.
            return nodes
        }
    }
}
