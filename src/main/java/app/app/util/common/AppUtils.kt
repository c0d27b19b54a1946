/*
 * Collects unrelated static helpers in the companion of an abstract ProviderOwner base, which
 * itself only adds a provider check. The helpers cover shortcut usage reporting, UTC time,
 * typeface synthesis, duration splitting and formatting, Compose carousel and card layouts, client
 * call execution, cursor column lookup, annotation proxies and captured-type approximation.
 * Several form chains: format goes through toComponents and then splitComponents,
 * reportShortcutUsed reads listeners cached by getShortcutListeners, getColumnIndexOrThrow wraps
 * getColumnIndex, and approximateCapturedTypes recurses and builds its bounds through
 * replaceTypeArguments. The only shared mutable state is the two volatile companion fields.
 */
package app.util.common

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.database.Cursor
import android.graphics.Typeface
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Y_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.google.shortcuts.ShortcutInfoChangeListenerImpl
import annotationproxy.AnnotationInvocationHandler
import annotationproxy.annotationHashCode
import annotationproxy.annotationToString
import approximation.TypeArgument
import approximation.TypeBounds
import builtins.BuiltInTypes
import builtins.CompanionMappings
import capture.CapturedConstructor
import carousel.CarouselItem
import carousel.CarouselPageSize
import clientengine.CALL_COROUTINE
import clientengine.CallContextElement
import clientengine.ClientEngine
import clientrequest.RequestData
import clock.ClockSource
import definition.InstanceEntry
import descriptorchecks.DescriptorChecks
import descriptors.ClassInfo
import descriptorutil.DescriptorExtensions
import durationformat.ComponentsAdapter
import durationformat.DurationTextFormatter
import events.tracx.jungfraumarathon.R
import font.FontSpec
import font.FontWeight
import logging.ErrorLog
import nu.veldezo.event_core.feature.main.MainActivity
import org.koin.core.error.DefinitionOverrideException
import pager.HorizontalItemPager
import pagerstate.rememberItemPagerState
import providerapi.ProviderOwner
import providerdata.Provider
import recommendations.RecommendedAction
import recommendations.RecommendedActionContent
import theme.AppColors
import theme.StatusColors
import themeconfig.DefaultColors
import toolbar.BackButtonBar
import typeutil.TypeExtensions
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.S_2
import kotlin.reflect.jvm.internal.impl.types.U_2
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.c_2
import kotlin.reflect.jvm.internal.impl.types.w_2
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

/**
 * Subclasses supply provider; hasProvider is derived from it unless overridden.
 */
abstract class AppUtils : ProviderOwner {

    constructor()

    constructor(variant: Int)

    abstract val provider: Provider?

    open val hasProvider: Boolean
        get() = provider != null

    /**
     * Everything here is static: JvmStatic exposes each function to Java callers as a static
     * method of AppUtils.
     */
    companion object {
        @Volatile
        @JvmField
        var holder: InstanceHolder? = null

        /**
         * Written once by getShortcutListeners and then reused; the volatile write lets other
         * threads see the finished list.
         */
        @Volatile
        @JvmField
        var shortcutListeners: ArrayList<ShortcutInfoChangeListenerImpl>? = null

        /**
         * All five defaults are zero.
         */
        const val DEFAULT_INDEX = 0
        const val DEFAULT_OFFSET = 0
        const val DEFAULT_COUNT = 0
        const val DEFAULT_FLAGS = 0
        const val DEFAULT_STATE = 0

        /**
         * True only when the descriptor is a companion object and its derived class id is listed
         * in CompanionMappings.classIds; a descriptor with no class id fails the check.
         */
        @JvmStatic
        fun isMappedCompanionObject(descriptor: ClassInfo): Boolean =
            DescriptorChecks.isCompanionObject(descriptor) &&
                CompanionMappings.classIds.contains(DescriptorExtensions.classIdOf(descriptor)?.e())

        /**
         * Declared to return Nothing so callers can use it where a value is expected; it always
         * throws, naming the existing bean definition and the mapping it collides with.
         */
        @JvmStatic
        fun throwDefinitionOverride(entry: InstanceEntry, mapping: String): Nothing =
            throw DefinitionOverrideException("Already existing definition for ${entry.beanDefinition} at $mapping")

        /**
         * Turns each TypeArgument into a projection and applies them to type in argument order. An
         * argument whose in and out types are equal, or whose parameter is declared IN, keeps just
         * its in type. Otherwise the projection carries an explicit variance that falls back to
         * INVARIANT when it would only repeat the parameter's declared variance. For example, with
         * in type Nothing and out type String, an invariant parameter gets String with
         * OUT_VARIANCE, while a parameter declared OUT gets String with INVARIANT.
         */
        @JvmStatic
        fun replaceTypeArguments(type: w_2, arguments: ArrayList<TypeArgument>): w_2 {
            type.w().size
            arguments.size
            val projections = arguments.map { argument ->
                val outType = argument.outType
                val inType = argument.inType
                val typeParameter = argument.typeParameter
                kotlin.reflect.jvm.internal.impl.types.checker.d_2.a.b(inType, outType)
                when {
                    inType == outType || typeParameter.variance == Variance.IN_VARIANCE -> F_2(inType)
                    // An in type of Nothing places no lower limit, so only the out type is kept,
                    // as an out projection.
                    BuiltInTypes.isNothing(inType) && typeParameter.variance != Variance.IN_VARIANCE ->
                        F_2(outType, if (Variance.OUT_VARIANCE == typeParameter.variance) Variance.INVARIANT else Variance.OUT_VARIANCE)
                    // When the out type is Any and U() holds on it, there is no useful upper
                    // limit, so the in type is kept as an in projection.
                    BuiltInTypes.isAnyType(outType) && outType.U() ->
                        F_2(inType, if (Variance.IN_VARIANCE == typeParameter.variance) Variance.INVARIANT else Variance.IN_VARIANCE)
                    else ->
                        F_2(outType, if (Variance.OUT_VARIANCE == typeParameter.variance) Variance.INVARIANT else Variance.OUT_VARIANCE)
                }
            }
            return c_2.q(type, projections, null, 6)
        }

        /**
         * Reports the id to the system ShortcutManager first and then to every cached listener,
         * each of which receives a one-element list.
         */
        @JvmStatic
        fun reportShortcutUsed(activity: MainActivity, shortcutId: String) {
            activity.getSystemService(ShortcutManager::class.java).reportShortcutUsed(shortcutId)
            for (listener in getShortcutListeners(activity)) {
                listener.onShortcutUsageReported(Collections.singletonList(shortcutId))
            }
        }

        /**
         * Uses ClockSource so the time can come from the app's clock; if reading it throws, the
         * error is recorded and the device clock, also in UTC, is used instead.
         */
        @JvmStatic
        fun nowUtc(): ZonedDateTime = try {
            Instant.ofEpochMilli(ClockSource.now().time).atZone(ZoneOffset.UTC)
        } catch (e: Exception) {
            ErrorLog.shared.record(e)
            ZonedDateTime.now(ZoneOffset.UTC)
        }

        /** Applies fake bold and/or italic to [typeface] when the loaded font cannot provide them. */
        @JvmStatic
        fun synthesizeTypeface(synthesis: Int, typeface: Any, font: FontSpec, weight: FontWeight, style: Int): Any {
            // Only platform Typeface objects can be adjusted; anything else is returned unchanged.
            if (typeface !is Typeface) {
                return typeface
            }
            // Bit 1 of synthesis allows fake bold. It applies only when the requested weight
            // reaches BoldThreshold and the loaded font is below it. For example, a request for
            // weight 700 on a 400-weight font qualifies when 700 is at or above the threshold.
            val synthesizeWeight = (synthesis and 1) != 0 && font.weight != weight &&
                weight >= FontWeight.BoldThreshold && font.weight.weight < FontWeight.BoldThreshold.weight
            // Bit 2 of synthesis allows a fake style change whenever the requested style differs
            // from the font's.
            val synthesizeStyle = (synthesis and 2) != 0 && style != font.style
            if (!synthesizeStyle && !synthesizeWeight) {
                return typeface
            }
            // Before API 28 Typeface.create only takes a style constant, so the weight is reduced
            // to bold or not. As the branches show, 1 is bold, 2 is italic and 3 is both.
            if (Build.VERSION.SDK_INT < 28) {
                val italic = synthesizeStyle && style == 1
                val targetStyle = when {
                    italic && synthesizeWeight -> 3
                    synthesizeWeight -> 1
                    italic -> 2
                    else -> 0
                }
                return Typeface.create(typeface, targetStyle)
            }
            // From API 28 an exact weight and italic flag can be passed; any aspect that is not
            // synthesized keeps the font's own value.
            val targetWeight = if (synthesizeWeight) weight.weight else font.weight.weight
            val targetItalic = if (synthesizeStyle) style == 1 else font.style == 1
            return Typeface.create(typeface, targetWeight, targetItalic)
        }

        /**
         * Wraps action and absolute in a ComponentsAdapter, which is then passed to
         * splitComponents as the five-value callback, so any handling of absolute happens in the
         * adapter.
         */
        @JvmStatic
        fun <T> Duration.toComponents(action: (Long, Int, Int, Int, Int) -> T, absolute: Boolean): T =
            splitComponents(ComponentsAdapter(this, action, absolute))

        /** Splits the duration into days, hours, minutes, seconds and milliseconds. */
        @JvmStatic
        fun <T> Duration.splitComponents(action: (Long, Int, Int, Int, Int) -> T): T =
            toKotlinDuration().toComponents { days, hours, minutes, seconds, nanoseconds ->
                action(days, hours, minutes, seconds, TimeUnit.NANOSECONDS.toMillis(nanoseconds.toLong()).toInt())
            }

        @Composable
        @JvmStatic
        fun ItemCarousel(modifier: Modifier, items: List<Any>, onItemClick: (Any) -> Unit) {
            // The count is read through a lambda that is re-created only when items changes, so
            // the pager state sees the current size.
            val pageCount = remember(items) { { items.size } }
            val pagerState = rememberItemPagerState(pageCount)
            // One or two items fill the viewport exactly. With three or more, 2.5 pages are
            // visible so the next item shows in part. An empty list also falls into the 2.5 case.
            val visiblePages = when (items.size) {
                1 -> 1.0f
                2 -> 2.0f
                else -> 2.5f
            }
            val pageSize = CarouselPageSize(visiblePages, 0)
            val fullWidth = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
            // Each page is keyed by its item's hashCode, so equal items get the same key.
            val pageKey = remember(items) { { index: Int -> items[index].hashCode() } }
            HorizontalItemPager(
                pagerState,
                fullWidth,
                null,
                pageSize,
                0,
                8.dp,
                null,
                null,
                false,
                pageKey,
                null,
                null,
                null
            ) { page ->
                CarouselItem(items[page], onItemClick)
            }
        }

        @Composable
        @JvmStatic
        fun RecommendedActionCard(
            modifier: Modifier,
            recommendedAction: RecommendedAction,
            onClick: (RecommendedAction) -> Unit
        ) {
            // Remembering the click lambda on both inputs keeps it stable across recompositions
            // until onClick or the action changes.
            val onCardClick = remember(onClick, recommendedAction) { { onClick(recommendedAction) } }
            androidx.camera.core.c_2.b(
                androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.a_2.e(modifier, onCardClick), 1),
                RoundedCornerShape(14),
                0L,
                null,
                3
            ) {
                RecommendedActionContent(recommendedAction)
            }
        }

        @Composable
        @JvmStatic
        fun BackButtonLayout(modifier: Modifier = Modifier, onBackButtonClick: () -> Unit) {
            // The bar is placed first, and the weighted Spacer takes all the remaining height,
            // which keeps the bar at the top however tall the column is.
            Column(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)) {
                CompositionLocalProvider(Y_2.a provides false) {
                    BackButtonBar(onBackButtonClick)
                }
                Spacer(Modifier.weight(1f))
            }
        }

        /** Runs the request in a call job that is tied to both the engine and the caller's job. */
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        suspend fun executeWithinCallContext(engine: ClientEngine, request: RequestData): Any? {
            // The call job is a child of the request's execution context, so cancelling that
            // context also cancels the call.
            val callJob = Job(request.executionContext)
            // CALL_COROUTINE and the engine's own context are combined here, and the same combined
            // context is later wrapped in CallContextElement so code inside the call can read it
            // back.
            val callContext = engine.coroutineContext + callJob + CALL_COROUTINE
            val userJob = coroutineContext[Job]
            if (userJob != null) {
                // Handlers registered with onCancelling run as soon as the caller's job starts
                // cancelling, and invokeImmediately runs the handler at once if the caller is
                // already cancelled. Either way a non-null cause cancels the call job.
                val userJobHandle = userJob.invokeOnCompletion(onCancelling = true, invokeImmediately = true) { cause ->
                    if (cause != null) callJob.cancel()
                }
                // Removes the handler from the caller's job once the call job finishes, so a
                // long-lived caller does not keep a reference to every finished call.
                callJob.invokeOnCompletion { userJobHandle.dispose() }
            }
            // The request runs in a coroutine started on the engine, and the caller suspends until
            // it produces a result or its exception is rethrown here.
            return engine.async(callContext + CallContextElement(callContext)) {
                engine.execute(request)
            }.await()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
            // A transform takes priority over the element's own type. Otherwise CharSequences,
            // including null, are appended directly, and by the Appendable contract null becomes
            // the text "null". Chars use the char overload and any other value goes through
            // toString.
            when {
                transform != null -> append(transform(element))
                element == null || element is CharSequence -> append(element as CharSequence?)
                element is Char -> append(element)
                else -> append(element.toString())
            }
        }

        /** Returns lower and upper bounds of [type] with captured types replaced by their approximations. */
        @JvmStatic
        fun approximateCapturedTypes(type: w_2): TypeBounds<w_2> {
            // When c_2.l holds, the parts from c_2.m and c_2.E are approximated separately. Their
            // two lower results are then joined, and their two upper results are joined, each
            // relative to the original type.
            if (c_2.l(type)) {
                val lowerBounds = approximateCapturedTypes(c_2.m(type))
                val upperBounds = approximateCapturedTypes(c_2.E(type))
                val lower = c_2.i(c_2.f(c_2.m(lowerBounds.lower), c_2.E(upperBounds.lower)), type)
                val upper = c_2.i(c_2.f(c_2.m(lowerBounds.upper), c_2.E(upperBounds.upper)), type)
                return TypeBounds(lower, upper)
            }
            val constructor = type.M()
            // A captured IN projection is bounded below by its projected type and above by p() of
            // the built-ins. A captured OUT projection is bounded below by o() of the built-ins
            // and above by its projected type. Both bounds keep the nullability given by type.U().
            if (type.M() is CapturedConstructor) {
                val typeProjection = (constructor as CapturedConstructor).projection
                val projectedType = typeProjection.b()
                val nullableProjectedType = U_2.h(projectedType, type.U())
                return when (typeProjection.a()) {
                    Variance.IN_VARIANCE ->
                        TypeBounds(nullableProjectedType, TypeExtensions.builtInsOf(type).p())
                    Variance.OUT_VARIANCE ->
                        TypeBounds(U_2.h(TypeExtensions.builtInsOf(type).o(), type.U()), nullableProjectedType)
                    else ->
                        throw AssertionError("Only nontrivial projections should have been captured, not: $typeProjection")
                }
            }
            // Arguments are only rewritten when the type has arguments and their number matches
            // the constructor's parameters. Any other type, such as a type with no arguments, is
            // returned as both its own lower and upper bound.
            if (type.w().isNotEmpty() && type.w().size == constructor.getParameters().size) {
                val lowerArguments = ArrayList<TypeArgument>()
                val upperArguments = ArrayList<TypeArgument>()
                val parameters = constructor.getParameters()
                for ((projection, parameter) in type.w().zip(parameters)) {
                    val variance = parameter.variance
                    // When projection.c() holds, the argument is treated as an out projection and
                    // later copied unchanged into both bound lists, with no recursion.
                    val effectiveVariance = if (projection.c()) {
                        Variance.OUT_VARIANCE
                    } else {
                        S_2.b(variance, projection.a())
                    }
                    // The effective variance decides which sides are fixed. INVARIANT uses the
                    // projected type on both sides. IN fills the out side with p() of the
                    // built-ins, and OUT fills the in side with o().
                    val typeArgument = when (effectiveVariance) {
                        Variance.INVARIANT -> TypeArgument(parameter, projection.b(), projection.b())
                        Variance.IN_VARIANCE ->
                            TypeArgument(parameter, projection.b(), DescriptorExtensions.builtInsOf(parameter).p())
                        Variance.OUT_VARIANCE ->
                            TypeArgument(parameter, DescriptorExtensions.builtInsOf(parameter).o(), projection.b())
                    }
                    if (projection.c()) {
                        lowerArguments.add(typeArgument)
                        upperArguments.add(typeArgument)
                        continue
                    }
                    val inBounds = approximateCapturedTypes(typeArgument.inType)
                    val outBounds = approximateCapturedTypes(typeArgument.outType)
                    val typeParameter = typeArgument.typeParameter
                    // The in side works contravariantly, so the narrowest argument takes the in
                    // type's upper bound and the out type's lower bound. The widest argument takes
                    // the opposite pair.
                    lowerArguments.add(TypeArgument(typeParameter, inBounds.upper, outBounds.lower))
                    upperArguments.add(TypeArgument(typeParameter, inBounds.lower, outBounds.upper))
                }
                // If any lower argument fails the d_2.a.b check between its in and out types, no
                // lower type is built from the arguments, and o() of the built-ins is used
                // instead. The upper type is always built.
                val hasInconsistentArgument = lowerArguments.any {
                    !kotlin.reflect.jvm.internal.impl.types.checker.d_2.a.b(it.inType, it.outType)
                }
                val lower: w_2 = if (hasInconsistentArgument) {
                    TypeExtensions.builtInsOf(type).o()
                } else {
                    replaceTypeArguments(type, lowerArguments)
                }
                val upper = replaceTypeArguments(type, upperArguments)
                return TypeBounds(lower, upper)
            }
            return TypeBounds(type, type)
        }

        /**
         * Builds a JDK dynamic proxy that implements the annotation interface, loaded through that
         * interface's own class loader. hashCode and toString are computed lazily from values, at
         * most once per instance, and then handed to the handler. The cast is unchecked because
         * newProxyInstance returns Object.
         */
        @JvmStatic
        fun <T : Any> createAnnotationInstance(
            annotationClass: Class<T>,
            values: Map<String, Any>,
            methods: List<Method>
        ): T {
            val hashCodeValue = lazy { annotationHashCode(values) }
            val toStringValue = lazy { annotationToString(annotationClass, values) }
            @Suppress("UNCHECKED_CAST")
            return Proxy.newProxyInstance(
                annotationClass.classLoader,
                arrayOf<Class<*>>(annotationClass),
                AnnotationInvocationHandler(annotationClass, values, toStringValue, hashCodeValue, methods)
            ) as T
        }

        /**
         * Only one trailing slash is removed. Then slashes and dots both become dashes, so
         * "a.b/c/" becomes "sb-a-b-c".
         */
        @JvmStatic
        fun storageKey(supabaseUrl: String): String =
            "sb-" + supabaseUrl.removeSuffix("/").replace('/', '-').replace('.', '-')

        /**
         * The flags and suffix configure a DurationTextFormatter, while absolute is forwarded to
         * toComponents. With the defaults, days, hours and seconds are all shown and no suffix is
         * added.
         */
        @JvmStatic
        fun Duration.format(
            showDays: Boolean = true,
            showHours: Boolean = true,
            showSeconds: Boolean = true,
            absolute: Boolean = false,
            suffix: String? = null
        ): String = toComponents(DurationTextFormatter(suffix, showDays, showHours, showSeconds), absolute)

        @JvmStatic
        fun createColors(defaultColors: DefaultColors): AppColors {
            // The first and third status colors are fixed ARGB values, and only the middle one
            // comes from the defaults. Palette entries are converted in their original order.
            val statusColors = StatusColors(Color(0xFF0AC285), Color(defaultColors.primary), Color(0xFFE8304F))
            val palette = defaultColors.palette.map { Color(it) }
            return AppColors(statusColors, palette, Color(defaultColors.secondary), Color(defaultColors.tertiary))
        }

        /** Finds a column by its plain name, its quoted name or, on old platforms, a table-prefixed name. */
        @JvmStatic
        fun getColumnIndex(c: Cursor, name: String): Int {
            // Tries the exact name, then the name wrapped in backticks, and returns the first
            // non-negative index.
            val index = c.getColumnIndex(name)
            if (index >= 0) {
                return index
            }
            val quotedIndex = c.getColumnIndex("`$name`")
            if (quotedIndex >= 0) {
                return quotedIndex
            }
            // On API 25 and below, column names may carry a table prefix. A column matches if it
            // ends with a dot plus the name, or starts with a backtick and ends with a dot, the
            // name and a backtick. The length test requires at least two extra characters, as in
            // "t.id" for "id". The first match wins, and an empty name skips the scan.
            if (Build.VERSION.SDK_INT <= 25 && name.length != 0) {
                val columnNames = c.columnNames
                val dotSuffix = ".$name"
                val quotedSuffix = ".$name`"
                for ((i, columnName) in columnNames.withIndex()) {
                    if (columnName.length >= name.length + 2 &&
                        (columnName.endsWith(dotSuffix) || columnName[0] == '`' && columnName.endsWith(quotedSuffix))
                    ) {
                        return i
                    }
                }
            }
            return -1
        }

        @JvmStatic
        fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
            val index = getColumnIndex(c, name)
            if (index >= 0) {
                return index
            }
            // Listing the available columns is only for the error message, so a failure while
            // reading them is logged and replaced by "unknown" rather than hiding the
            // missing-column error.
            val availableColumns = try {
                c.columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
        }

        /** Loads the shortcut listeners declared in the manifest once and caches them. */
        @JvmStatic
        fun getShortcutListeners(activity: MainActivity): List<ShortcutInfoChangeListenerImpl> {
            // The manifest is queried only while the cache is empty. After the first call the
            // stored list is returned, even if it is empty.
            if (shortcutListeners == null) {
                val listeners = ArrayList<ShortcutInfoChangeListenerImpl>()
                val packageManager = activity.packageManager
                val intent = Intent("androidx.core.content.pm.SHORTCUT_LISTENER")
                intent.setPackage(activity.packageName)
                // The query is limited to this package, and the loop reads each matching
                // activity's meta-data for a listener class name. Entries without activity info,
                // meta-data or a class name are skipped.
                for (info in packageManager.queryIntentActivities(intent, 128)) {
                    val activityInfo = info.activityInfo ?: continue
                    val metaData = activityInfo.metaData ?: continue
                    val className = metaData.getString("androidx.core.content.pm.shortcut_listener_impl") ?: continue
                    // The class is loaded without initialization, and its static
                    // getInstance(Context) is then invoked with a null receiver. A class that
                    // fails to load or to produce an instance is left out, and the remaining
                    // listeners are still collected.
                    try {
                        listeners.add(
                            Class.forName(className, false, AppUtils::class.java.classLoader)
                                .getMethod("getInstance", Context::class.java)
                                .invoke(null, activity) as ShortcutInfoChangeListenerImpl
                        )
                    } catch (e: Exception) {
                    }
                }
                // A list already stored by another caller is kept, so later readers share one
                // list.
                if (shortcutListeners == null) {
                    shortcutListeners = listeners
                }
            }
            return shortcutListeners!!
        }
    }
}
