/*
 * Collects unrelated helpers behind one abstract base class whose four abstract members are left
 * to subclasses. The companion covers ASCII case mapping, conversion of Kotlin type descriptions
 * into Java reflection types, distance and other unit conversion with text formatting, two
 * hand-written Compose functions, a sponsor view holder factory, file system helpers, and small
 * Bundle, logging and animation utilities. The reflection path is recursive: toJavaType hands
 * generic classes to createParameterizedType, which calls toJavaTypeProjection per argument, which
 * calls toJavaType again. formatUnitValue relies on convertUnit for its imperial branch. The only
 * mutable shared state is the nullable sharedRegistry field.
 */
package app.compose.ui

import K0.j0_2
import K0.p0_2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import binding.ImageTitleBinding

import compare.CompareHeader
import compare.CompareStat

import d1.J_2

import events.tracx.jungfraumarathon.R

import formatting.FormattedValue

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.text.DecimalFormat

import kotlin.reflect.KVariance

import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.utils.UnitConverter.Companion.UnitMeasurementType
import nu.veldezo.event_core.utils.UnitConverter.Companion.UnitType

import q0.U_2
import q0.V_2

import app.compose.ui.A_2
import app.compose.ui.B_2
import app.compose.ui.D_2
import app.compose.ui.F_2
import app.compose.ui.a_2
import app.compose.ui.d_2
import app.compose.ui.v_2
import app.compose.ui.w_2
import app.compose.ui.y_2

import settings.UnitSettings

import timeline.SponsorViewHolder

import ui.BackTopBar
import ui.RestartLambda
import ui.inflateView

abstract class ComposeUtils {
    constructor()

    constructor(flags: Int)

    abstract fun createSession(page: D5.f_2, editorIntent: U5.d_2, accountTag: J5.y_2): D5.i_2

    abstract fun normalize(localPage: D5.g_2): D5.g_2

    abstract fun accepts(page: s1.f_2): Boolean

    abstract fun loadData(page: s1.f_2): Any?

    companion object {
        const val UNUSED_INT_F = 0

        const val UNUSED_INT_B = 0

        // @JvmField makes this a plain static field for Java callers; it starts null, so readers
        // must handle the unset case.
        @JvmField
        var sharedRegistry: j1.f_2? = null

        const val UNUSED_INT_C = 0

        const val UNUSED_INT_E = 0

        const val UNUSED_INT_D = 0

        // Each of the four fields is rounded on its own with Math.round, which rounds halves
        // upward, so 1.5 becomes 2 and -1.5 becomes -1.
        @JvmStatic
        fun c1.b_2.toRoundedRect(): L1.j_2 = L1.j_2(
            Math.round(this.a),
            Math.round(this.b),
            Math.round(this.c),
            Math.round(this.d)
        )

        // Scans for the first 'a'..'z' character and copies the string only when one exists;
        // characters outside ASCII, such as accented letters, are never changed.
        @JvmStatic
        fun String.toUpperCaseAscii(): String {
            var indexOfFirstLowercase = -1
            for (i in this.indices) {
                val char = this[i]
                if (char in 'a'..'z') {
                    indexOfFirstLowercase = i
                    break
                }
            }

            // With no lowercase ASCII letter the receiver itself is returned, so no copy is made.
            if (indexOfFirstLowercase == -1) return this

            return this.toCharArray().apply {
                for (i in indexOfFirstLowercase until this.size) {
                    val char = this[i]
                    if (char in 'a'..'z') {
                        // ASCII upper and lower case letters differ only in bit 0x20, so 'a'
                        // (0x61) xor 0x20 gives 'A' (0x41); "abC1" becomes "ABC1".
                        this[i] = char.code.xor(0x20).toChar()
                    }
                }
            }.concatToString()
        }

        // Mirror of toUpperCaseAscii: the copy starts at the first 'A'..'Z' and flips bit 0x20
        // only on those letters, so "AbC" becomes "abc".
        @JvmStatic
        fun String.toLowerCaseAscii(): String {
            var indexOfFirstUppercase = -1
            for (i in this.indices) {
                val char = this[i]
                if (char in 'A'..'Z') {
                    indexOfFirstUppercase = i
                    break
                }
            }

            if (indexOfFirstUppercase == -1) return this

            return this.toCharArray().apply {
                for (i in indexOfFirstUppercase until this.size) {
                    val char = this[i]
                    if (char in 'A'..'Z') {
                        this[i] = char.code.xor(0x20).toChar()
                    }
                }
            }.concatToString()
        }

        // Array classes get a name joined from a class name and text produced from "[]" by the se
        // and te helpers; other classes give Class.getName, and any other Type gives its toString.
        @JvmStatic
        fun typeToName(type: Type): String {
            if (type is Class<*>) {
                val clazz = type
                return if (type.isArray()) {
                    val unwrapped = se.k_2.a0(
                        type,
                        D_2.a
                    )
                    val d0 = se.k_2.d0(unwrapped)

                    (d0 as Class<*>).getName() + te.w_2.U(
                        se.k_2.V(unwrapped), "[]")
                } else {
                    clazz.name
                }
            }

            return type.toString()
        }

        // forAnnotation picks which of the two c5.s_2 helpers turns the classifier into a Class;
        // the recursive call for array elements always passes false.
        @JvmStatic
        fun toJavaType(type: v_2, forAnnotation: Boolean): Type {
            val classifier = type.g()
            // A w_2 classifier is returned wrapped in B_2 right away, before any type arguments
            // are read; any classifier that is neither w_2 nor d_2 throws
            // UnsupportedOperationException.
            val kClass = if (classifier is w_2) {
                return B_2(classifier)
            } else if (classifier !is d_2) {
                throw UnsupportedOperationException("Unsupported type classifier: $type")
            } else classifier

            val clazz = if (forAnnotation) {
                c5.s_2.F(kClass)
            } else {
                c5.s_2.E(kClass)
            } as Class<*>

            val arguments = type.a()
            // A type without arguments maps straight to its raw Class.
            if (arguments.isEmpty()) {
                return clazz
            }

            // Generic non-array classes go through createParameterizedType, which pairs the
            // arguments with this class and its outer classes.
            if (!clazz.isArray()) {
                return createParameterizedType(clazz, arguments)
            }

            // The JVM array types are implemented in a different way than all other parameterized types.

            // Arrays of primitives map straight to their JVM class.
            if (clazz.getComponentType().isPrimitive()) {
                return clazz
            }

            val argument =
                Xc.o_2.x0(
                    arguments
                )

            // requireNotNull throws IllegalArgumentException with this message when Xc.o_2.x0
            // returns null for the argument list.
            val elementType = requireNotNull(argument) { "kotlin.Array must have exactly one type argument: $type" }

            val variance = elementType.a
            val elementKType = elementType.b

            // Null and IN variance keep the array class as it is; OUT and INVARIANT look at the
            // element type first.
            return when (variance) {
                null,
                KVariance.IN -> {
                    clazz
                }

                KVariance.OUT,
                KVariance.INVARIANT -> {
                    // If the element maps to a plain Class, the array class already describes the
                    // whole type; only a generic element such as List<String> needs the a_2
                    // wrapper.
                    val elementJavaType = toJavaType(elementKType!!, false)
                    if (elementJavaType is Class<*>) {
                        clazz
                    } else {
                        a_2(elementJavaType)
                    }
                }
            }
        }

        // Each projection is unwrapped with !!, so a null entry in arguments throws
        // NullPointerException.
        @JvmStatic
        fun createParameterizedType(clazz: Class<*>, arguments: List<y_2?>): A_2 {
            val ownerType = clazz.getDeclaringClass()
            // A class with no declaring class takes every argument and gets a null owner.
            if (ownerType == null) {
                return A_2(
                    clazz, null,
                    arguments.map { projection ->
                        toJavaTypeProjection(projection!!)
                    })
            }

            // A static nested class takes all the arguments itself; its owner is the bare
            // declaring class, without type arguments.
            if (Modifier.isStatic(clazz.getModifiers())) {
                return A_2(
                    clazz, ownerType,
                    arguments.map { projection ->
                        toJavaTypeProjection(projection!!)
                    })
            }

            // For an inner class the list holds this class's own arguments first and the outer
            // class's after them. For Outer<T>.Inner<U> with arguments [U, T], size is 1, so Inner
            // takes sublist(0, 1) and the recursive call builds Outer from sublist(1, 2).
            val size = clazz.typeParameters.size
            return A_2(
                clazz,
                createParameterizedType(
                    ownerType,
                    arguments.subList(
                        size,
                        arguments.size
                    )
                ),
                arguments.subList(0,
                    size
                ).map { projection ->
                    toJavaTypeProjection(
                        projection!!
                    )
                })
        }

        // Turns one type argument into a Java Type, always converting the nested type with
        // forAnnotation set to true.
        @JvmStatic
        fun toJavaTypeProjection(projection: y_2): Type {
            // A null variance returns the shared F_2.c instance without reading projection.b.
            if (projection.a == null) return F_2.c

            val variance = projection.a!!
            val type = projection.b!!

            return when (variance) {
                // IN places the converted type in the second constructor slot and OUT in the
                // first; INVARIANT returns the converted type unwrapped.
                KVariance.IN -> F_2(null, toJavaType(type, true))
                KVariance.INVARIANT -> toJavaType(type, true)
                KVariance.OUT -> F_2(toJavaType(type, true), null)
            }
        }

        // Formats a distance given in metres; a null value throws NullPointerException at the !!
        // below.
        @JvmStatic
        fun formatUnitValue(value: Double?): FormattedValue {
            // unitType is fixed to DISTANCE, so only the first branch of the when below runs and
            // the unit system comes from the distance setting.
            val unitType = UnitType.DISTANCE

            val unitMeasurementType = when (unitType) {
                UnitType.DISTANCE,
                UnitType.TIME_DISTANCE -> {
                    // Use distance unit settings
                    if (UnitSettings.distanceUnit() == UnitDistance.MILES) UnitMeasurementType.IMPERIAL else UnitMeasurementType.METRIC
                }

                UnitType.TEMPERATURE,
                UnitType.PRESSURE -> {
                    // Use temperature unit settings
                    if (UnitSettings.temperatureUnit() == UnitTemperature.FAHRENHEIT) UnitMeasurementType.IMPERIAL else UnitMeasurementType.METRIC
                }

                UnitType.SPEED -> {
                    // Use speed unit settings
                    if (UnitSettings.speedUnit() == UnitSpeed.MILES_PER_HOUR) UnitMeasurementType.IMPERIAL else UnitMeasurementType.METRIC
                }

                UnitType.VOLUME -> {
                    // Follow distance unit settings for volume
                    if (UnitSettings.distanceUnit() == UnitDistance.MILES) UnitMeasurementType.IMPERIAL else UnitMeasurementType.METRIC
                }

                UnitType.UNKNOWN -> UnitMeasurementType.UNKNOWN
            }

            val doubleValue: Double = value!!
            // With isDistanceUnitMetric passed as false, convertUnit always returns feet for "m";
            // 1500 m becomes 4921.2 ft, while the metric branch keeps 1500 m.
            val destinationUnit = when (unitMeasurementType) {
                UnitMeasurementType.IMPERIAL -> convertUnit("m", doubleValue, false)

                else -> Wc.j_2(doubleValue, "m")
            }

            val unitValue = destinationUnit.a as Number
            val unitLabel = destinationUnit.b as String

            // Round the value to whole units
            val roundedValue = Math.round(unitValue.toDouble() * Math.pow(10.0, 0.0)) / Math.pow(10.0, 0.0)
            // Formatting uses unitValue, not roundedValue; with zero fraction digits DecimalFormat
            // rounds half-even and uses the default locale's grouping, so 4921.2 ft becomes
            // "4,921ft" in an English locale, with no space before the label.
            val decimalFormat = DecimalFormat()
            decimalFormat.minimumFractionDigits = 0
            decimalFormat.maximumFractionDigits = 0

            val formattedValue = decimalFormat.format(unitValue.toDouble()) + unitLabel

            return FormattedValue(unitValue.toDouble(), roundedValue, unitLabel, formattedValue)
        }

        // Maps a metric unit label to its imperial counterpart; unknown labels pass through with
        // the same value and label.
        @JvmStatic
        fun convertUnit(unit: String, value: Double, isDistanceUnitMetric: Boolean): Wc.j_2 {
            return when (unit) {
                "km" -> {
                    // 10 km / 1.60934 = 6.214 mi.
                    val convertedValue = value / 1.60934

                    Wc.j_2(convertedValue, "mi")
                }
                "m" -> {
                    // When isDistanceUnitMetric is true, values of 1000 m or more are turned into
                    // kilometres and sent through the "km" branch, which gives miles; shorter
                    // values become feet.
                    if (isDistanceUnitMetric) {
                        val convertedValue = value / 1000

                        when {
                            value < 1000 -> {
                                // 500 m * 3.2808 = 1640.4 ft; 1500 m instead becomes 1.5 km and
                                // then 0.932 mi.
                                val feetValue = value * 3.2808

                                Wc.j_2(feetValue, "ft")
                            }

                            else -> convertUnit("km", convertedValue, true)
                        }
                    } else {
                        val convertedValue = value * 3.2808

                        Wc.j_2(convertedValue, "ft")
                    }
                }
                "m/s" -> {
                    // 3 m/s * 2.23694 = 6.71 mph.
                    val convertedValue = value * 2.23694

                    Wc.j_2(convertedValue, "mph")
                }
                "kph" -> {
                    val convertedValue = value / 1.60934

                    Wc.j_2(convertedValue, "mph")
                }
                "\u00B0C" -> {
                    // The "°C" branch and the bare "°" branch further down use the same helper and
                    // both give an "°F" label.
                    val convertedValue = androidx.camera.core.c_2.S(value)

                    Wc.j_2(convertedValue, "\u00B0F")
                }
                "hPa" -> {
                    // 1013 hPa * 0.0295301 = 29.91 inHg.
                    val convertedValue = value * 0.0295301

                    Wc.j_2(convertedValue, "inHg")
                }
                "mm/h" -> {
                    val convertedValue = value * 0.0393701

                    Wc.j_2(convertedValue, "in/h")
                }
                "min/km" -> {
                    // A pace grows when the unit grows, so the value is divided: 5 min/km /
                    // 0.621371 = 8.05 min/mi.
                    val convertedValue = value / 0.621371

                    Wc.j_2(convertedValue, "min/mi")
                }
                "\u00B0" -> {
                    val convertedValue = androidx.camera.core.c_2.S(value)

                    Wc.j_2(convertedValue, "\u00B0F")
                }
                else -> {
                    // keep the same unit
                    Wc.j_2(value, unit)
                }
            }
        }

        // Lays out a vertical screen with a back bar, the compare header and four titled stat
        // rows, each preceded by a 24f spacer; the header and the first row get two spacers, which
        // doubles that gap.
        @JvmStatic
        fun CompareScreen(onBackButtonClick: ld.a_2, list: ArrayList<*>?, composer: K0.k_2, changed: Int) {
            val composerImpl = composer as K0.o_2
            composerImpl.V(-1276871387)
            // Slot 0 of dirty holds 4 when composerImpl.i reports the callback as changed and 2
            // otherwise, ORed with the caller's changed bits.
            val dirty = (if (composerImpl.i(onBackButtonClick)) 4 else 2) or changed
            // Only when the low two bits equal 2 and composerImpl.x() is true does N() run in
            // place of the body.
            if ((dirty and 3) == 2 && composerImpl.x()) {
                composerImpl.N()
            } else {
                val modifier = androidx.compose.foundation.layout.a_2.h(
                    Xc.p_2.J(
                        androidx.compose.foundation.a_2.b(
                            S4.n_2.W(androidx.compose.foundation.layout.c_2.c),
                            (composerImpl.k(androidx.compose.material.B_2.a) as androidx.compose.material.z_2).c(),
                            J_2.a
                        ),
                        Xc.p_2.D(composerImpl)
                    ),
                    16f
                )
                val measurePolicy = v0.r_2.a(v0.h_2.b, X0.b_2.m, composerImpl, 0)
                val compositeKeyHash = composerImpl.P
                val localMap: j0_2 = composerImpl.m()
                val materialized = X0.o_2.c(composerImpl, modifier)
                val factory = androidx.compose.ui.node.i_2.b
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.h0()
                }
                K0.b_2.v(composerImpl, measurePolicy, androidx.compose.ui.node.i_2.g)
                K0.b_2.v(composerImpl, localMap, androidx.compose.ui.node.i_2.f)
                val setCompositeKeyHash = androidx.compose.ui.node.i_2.j
                // The key hash setter is applied on the O path or when H() differs from
                // compositeKeyHash.
                if (composerImpl.O || composerImpl.H() != compositeKeyHash) {
                    com.google.common.hash.i_2.x(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                K0.b_2.v(composerImpl, materialized, androidx.compose.ui.node.i_2.d)
                // Shifting dirty left by 6 moves the callback's bits from slot 0 (mask 0x6) to
                // slot 2 (mask 0x180), its position among BackTopBar's arguments; 0x30 fills slot
                // 1 for the constant title.
                BackTopBar(null, "Compare to Stridely community", onBackButtonClick, composerImpl, ((dirty shl 6) and 0x380) or 0x30)
                CompareHeader(null, composerImpl, 0)
                val spacing = 24f
                val modifierCompanion = X0.k_2.a
                S4.j_2.c(composerImpl, androidx.compose.foundation.layout.a_2.h(modifierCompanion, spacing))
                S4.j_2.c(composerImpl, androidx.compose.foundation.layout.a_2.h(modifierCompanion, spacing))
                CompareStat(null, "Finish time", null, null, composerImpl, 48, 13)
                S4.j_2.c(composerImpl, androidx.compose.foundation.layout.a_2.h(modifierCompanion, spacing))
                CompareStat(null, "Average speed", null, null, composerImpl, 48, 13)
                S4.j_2.c(composerImpl, androidx.compose.foundation.layout.a_2.h(modifierCompanion, spacing))
                CompareStat(null, "Fastest split", null, null, composerImpl, 48, 13)
                S4.j_2.c(composerImpl, androidx.compose.foundation.layout.a_2.h(modifierCompanion, spacing))
                CompareStat(null, "Followers", null, null, composerImpl, 48, 13)
                composerImpl.p(true)
            }
            // The RestartLambda stored in scope.d captures the original arguments and changed, so
            // a later rerun uses the same inputs.
            val scope: p0_2? = composerImpl.r()
            if (scope != null) {
                scope.d = RestartLambda(onBackButtonClick, list, changed, 2)
            }
        }

        // Each parameter owns a slot in changed and dirty with mask 6 << 3i (6, 0x30, 0x180, ...);
        // bit 1 << i in defaults, for i from 3 to 6, marks alignment, contentScale, alpha or
        // colorFilter as left at its default.
        @JvmStatic
        fun Image(
            painter: i1.d_2,
            contentDescription: String?,
            modifier: X0.n_2,
            alignment: X0.e_2?,
            contentScale: androidx.compose.ui.layout.j_2?,
            alpha: Float,
            colorFilter: d1.s_2?,
            composer: K0.k_2,
            changed: Int,
            defaults: Int
        ) {
            val composerImpl = composer as K0.o_2
            composerImpl.V(1142754848)
            // A slot is tested only when the caller left it zero; otherwise the caller's bits are
            // kept as they are.
            var dirty = if ((changed and 6) == 0) {
                (if (composerImpl.i(painter)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerImpl.g(contentDescription)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerImpl.g(modifier)) 256 else 128)
            }
            // A defaulted parameter has its whole slot set (0xc00 here) so no comparison runs for
            // it, and its value is filled in inside the body.
            val alignmentDefault = defaults and 8
            var alignmentValue = alignment
            if (alignmentDefault != 0) {
                dirty = dirty or 0xc00
            } else if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composerImpl.g(alignment)) 2048 else 1024)
            }
            val contentScaleDefault = defaults and 0x10
            var contentScaleValue = contentScale
            if (contentScaleDefault != 0) {
                dirty = dirty or 0x6000
            } else if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composerImpl.g(contentScale)) 16384 else 8192)
            }
            val alphaDefault = defaults and 0x20
            var alphaValue = alpha
            if (alphaDefault != 0) {
                dirty = dirty or 0x30000
            } else if ((changed and 0x30000) == 0) {
                dirty = dirty or (if (composerImpl.d(alpha)) 131072 else 65536)
            }
            val colorFilterDefault = defaults and 0x40
            var colorFilterValue = colorFilter
            if (colorFilterDefault != 0) {
                dirty = dirty or 0x180000
            } else if ((changed and 0x180000) == 0) {
                dirty = dirty or (if (composerImpl.g(colorFilter)) 1048576 else 524288)
            }
            // 0x92492 is the low bit (2 << 3i) of every slot; the second argument is false only
            // when bit 0 is clear and every slot holds that low bit, the value the unchanged
            // branches above write.
            if (composerImpl.K(dirty and 1, (dirty and 0x92493) != 599186)) {
                if (alignmentDefault != 0) {
                    alignmentValue = X0.b_2.e
                }
                if (contentScaleDefault != 0) {
                    contentScaleValue = androidx.compose.ui.layout.i_2.b
                }
                if (alphaDefault != 0) {
                    alphaValue = 1.0f
                }
                if (colorFilterDefault != 0) {
                    colorFilterValue = null
                }
                // Only a non-null contentDescription adds the A1.j_2 semantics modifier; both
                // branches call T and then p(false) so the calls stay paired, with a different key
                // in each branch.
                var semantics: X0.n_2 = X0.k_2.a
                if (contentDescription != null) {
                    composerImpl.T(1040425059)
                    // 32 is what the slot-1 check writes when g reports a change, so the A1.l_2
                    // value is rebuilt then or when H() returns K0.j_2.a, and reused from H()
                    // otherwise.
                    val invalid = (dirty and 0x70) == 32
                    var cached = composerImpl.H()
                    if (invalid || cached == K0.j_2.a) {
                        cached = A1.l_2(contentDescription, 7)
                        composerImpl.e0(cached)
                    }
                    semantics = A1.j_2.a(semantics, false, cached as ld.k_2)
                    composerImpl.p(false)
                } else {
                    composerImpl.T(1040583841)
                    composerImpl.p(false)
                }
                val layoutModifier = androidx.compose.ui.draw.a_2.c(
                    e5.e_2.g(modifier.e(semantics)),
                    painter,
                    alignmentValue,
                    contentScaleValue,
                    alphaValue,
                    colorFilterValue,
                    2
                )
                val compositeKeyHash = composerImpl.P
                val materialized = X0.o_2.c(composerImpl, layoutModifier)
                val localMap: j0_2 = composerImpl.m()
                val factory = androidx.compose.ui.node.i_2.b
                composerImpl.X()
                if (composerImpl.O) {
                    composerImpl.l(factory)
                } else {
                    composerImpl.h0()
                }
                val setMeasurePolicy = androidx.compose.ui.node.i_2.g
                // Unlike CompareScreen, the node gets the fixed measure policy U_2.a and is given
                // no children.
                K0.b_2.v(composerImpl, U_2.a, setMeasurePolicy)
                K0.b_2.v(composerImpl, localMap, androidx.compose.ui.node.i_2.f)
                K0.b_2.v(composerImpl, materialized, androidx.compose.ui.node.i_2.d)
                val setCompositeKeyHash = androidx.compose.ui.node.i_2.j
                if (composerImpl.O || composerImpl.H() != compositeKeyHash) {
                    com.google.common.hash.i_2.x(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                composerImpl.p(true)
            } else {
                composerImpl.N()
            }
            // V_2 receives the values after defaults were applied, together with the original
            // changed and defaults masks.
            val scope: p0_2? = composerImpl.r()
            if (scope != null) {
                scope.d = V_2(
                    painter,
                    contentDescription,
                    modifier,
                    alignmentValue,
                    contentScaleValue,
                    alphaValue,
                    colorFilterValue,
                    changed,
                    defaults
                )
            }
        }

        // Converts the vector with j1.b_2.c and passes the same alignment, content scale and alpha
        // that Image would fill in for defaults, so defaults stays 0.
        @JvmStatic
        fun VectorImage(imageVector: j1.f_2, colorFilter: d1.l_2, composer: K0.k_2) {
            val alignment = X0.b_2.e
            // 1572920 is 0x180000 + 0x30 + 0x8; it fills the colorFilter slot and the
            // contentDescription slot, so Image skips the g checks for those two.
            Image(
                j1.b_2.c(imageVector, composer),
                null,
                X0.k_2.a,
                alignment,
                androidx.compose.ui.layout.i_2.b,
                1.0f,
                colorFilter,
                composer,
                1572920,
                0
            )
        }

        @JvmStatic
        fun String.wrap(): yc.d_2 = yc.d_2(this)

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // toIndex equal to size passes, as an exclusive end index.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // The full-width layout is inflated in both cases; fullWidth only reaches the view holder.
        @JvmStatic
        fun createSponsorViewHolder(parent: ViewGroup, fullWidth: Boolean, onClick: ld.k_2): SponsorViewHolder {
            val view: View = inflateView(parent, R.layout.item_timeline_sponsor_full_width, parent, false)
            // missingId always names the next view to look up, so the exception names the first
            // one not found; a missing R.id.image yields that id's resource name.
            var missingId = R.id.card
            if (Li.l_2.w(R.id.card, view) as CardView? != null) {
                missingId = R.id.image
                val image = Li.l_2.w(R.id.image, view) as ImageView?
                if (image != null) {
                    missingId = R.id.title
                    val title = Li.l_2.w(R.id.title, view) as TextView?
                    if (title != null) {
                        missingId = R.id.titleDivider
                        val titleDivider: View? = Li.l_2.w(R.id.titleDivider, view)
                        if (titleDivider != null) {
                            // The root view is cast to ConstraintLayout, so any other root type
                            // throws ClassCastException here.
                            val layout = view as ConstraintLayout
                            val binding = ImageTitleBinding(layout, image, title, titleDivider)
                            return SponsorViewHolder(binding, fullWidth, onClick)
                        }
                    }
                }
            }
            val message = "Missing required view with ID: ".concat(view.resources.getResourceName(missingId))
            throw NullPointerException(message)
        }

        @JvmStatic
        fun createFileIfMissing(fileSystem: Si.o_2, path: Si.A_2) {
            // When fileSystem.r(path) returns false, the Closeable from O(path, false) is closed
            // at once; otherwise nothing happens.
            if (!fileSystem.r(path)) {
                val closeable: Closeable = fileSystem.O(path, false)
                try {
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                }
                return
            }
        }

        // Deletes everything below path; the first failure is rethrown once all children were tried.
        @JvmStatic
        fun deleteContents(fileSystem: Si.o_2, path: Si.A_2) {
            // A FileNotFoundException from listing path ends the call quietly, with nothing
            // deleted.
            val children: List<Si.A_2> = try {
                fileSystem.t(path)
            } catch (e: FileNotFoundException) {
                return
            }
            var failure: IOException? = null
            for (child in children) {
                try {
                    // When C(child).c is true, the child's contents are cleared before o(child) is
                    // called on the child itself.
                    if (fileSystem.C(child).c) {
                        deleteContents(fileSystem, child)
                    }
                    fileSystem.o(child)
                } catch (e: IOException) {
                    // Later IOExceptions are discarded so the loop can go on to the remaining
                    // children.
                    if (failure == null) {
                        failure = e
                    }
                }
            }
            if (failure != null) {
                throw failure
            }
        }

        // from = e().b() - e().e() * (d() / a) and to = e().a() + e().e() * ((c + e) / a); with b
        // = 0, a() = 10, e() = 2, d() = 30, c = 20, layer e = 0 and a = 10, this gives from = -6
        // and to = 14.
        @JvmStatic
        fun la.h_2.visibleXRange(layerDimensions: pa.u): qd.d_2 {
            val start = this.e().b().toDouble()
            val startScale = (layerDimensions.d() / layerDimensions.a).toDouble()
            val from = start - this.e().e() * startScale
            val end = this.e().a().toDouble()
            val endScale = ((layerDimensions.c + layerDimensions.e) / layerDimensions.a).toDouble()
            val to = this.e().e() * endScale + end
            return qd.d_2(from, to)
        }

        @JvmStatic
        fun getParcelable(bundle: Bundle, key: String?, clazz: Class<*>): Any? {
            // API 34 and later use the O1.l_2.b lookup; older levels read the entry untyped and
            // filter it by class.
            if (Build.VERSION.SDK_INT >= 34) {
                return O1.l_2.b(bundle, key, clazz)
            }
            val parcelable: Parcelable? = bundle.getParcelable(key)
            // A missing key or a value of another class returns null, since isInstance(null) is
            // false.
            if (clazz.isInstance(parcelable)) {
                return parcelable
            }
            return null
        }

        @JvmStatic
        fun logVerbose(message: String) {
            // Priority 2 is Log.VERBOSE; the message is written only when that level is loggable
            // for this tag.
            if (Log.isLoggable("InstallReferrerClient", 2)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun logWarning(message: String) {
            // Priority 5 is Log.WARN, under the same fixed tag as logVerbose.
            if (Log.isLoggable("InstallReferrerClient", 5)) {
                Log.w("InstallReferrerClient", message)
            }
        }

        // A placeholder animator spanning the longest child keeps the set's total duration.
        @JvmStatic
        fun playTogether(set: AnimatorSet, animators: ArrayList<Animator>) {
            val size = animators.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = animators[i]
                val startDelay = animator.startDelay
                // The span of each child is its duration plus its start delay: A with 300 ms and a
                // 100 ms delay and B with 500 ms give 500.
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            val animator: Animator = ValueAnimator.ofInt(0, 0)
            animator.setDuration(totalDuration)
            // The placeholder is inserted at index 0 of the caller's list, which therefore grows
            // by one element.
            animators.add(0, animator)
            set.playTogether(animators)
        }

        // use closes source after the fresh buffer is passed to source.a.x, also when that call
        // throws.
        @JvmStatic
        suspend fun readToBuffer(source: U3.v_2): Si.i_2 = source.use {
            val buffer = Si.i_2()
            source.a.x(buffer)
            buffer
        }
    }
}
