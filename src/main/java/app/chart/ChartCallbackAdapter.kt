/*
 * Runs one of several two-argument callbacks, chosen by the variant fixed at construction, and
 * reads the untyped context and action fields as different types in each branch. Every branch
 * casts its arguments to the types it expects, so a variant paired with the wrong arguments throws
 * ClassCastException when invoked. The branches place chart markers, render UI content, report a
 * filter toggle, collect coroutine context elements or forward a touch change.
 */
package app.chart

import android.view.View
import app.event.display.DataPoint
import chartcore.MarkerScope
import chartdata.ExtraValues
import filter.FilterOptionAdapter
import input.TouchChange
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import marker.ChartMarker
import nu.veldezo.event_core.data.model.FilterOption
import runtime.ChangeFlags
import runtime.UiComposer
import ui.UiModifier
import uistate.UiValue
import views.ChartViews

/**
 * Two-argument callback whose behaviour is selected by [variant].
 */
class ChartCallbackAdapter(
    @JvmField val variant: Int,
    @JvmField val context: Any?,
    @JvmField val action: Any?,
) : (Any?, Any?) -> Unit {

    /**
     * flags is accepted but not stored, and modifier becomes context.
     */
    constructor(modifier: UiModifier, action: Any?, flags: Int, variant: Int) : this(variant, modifier, action)

    override fun invoke(builder: Any?, object2: Any?) {
        when (variant) {
            0 -> {
                val x = context as Double?
                val marker = action as ChartMarker
                builder as MarkerScope
                object2 as ExtraValues
                // A null x places nothing, but the builder and extras casts above still run and
                // throw if the types differ.
                if (x != null) {
                    builder.place(marker, x)
                }
            }

            1 -> {
                val points = context as List<*>
                val marker = action as ChartMarker
                builder as MarkerScope
                object2 as ExtraValues
                // Places one marker per point at its x, so an empty list places none and a
                // non-DataPoint element throws.
                for (point in points) {
                    builder.place(marker, (point as DataPoint).x)
                }
            }

            2 -> {
                ChartViews.render(context as UiModifier, action as UiValue, builder as UiComposer, ChangeFlags.update(1))
            }

            3 -> {
                val adapter = context as FilterOptionAdapter
                val option = action as FilterOption
                builder as View
                val checked = object2 as Boolean
                // The checked state reaches the callback as the string "true" or "false", keyed by
                // the option's key.
                adapter.onFilterChanged.invoke(option.key, checked.toString())
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val elements = context as Array<CoroutineContext>
                val index = action as Ref.IntRef
                builder as Unit
                val element = object2 as CoroutineContext.Element
                // Writes the element at the current index and then advances it, so repeated calls
                // fill the array in order; the array needs a slot for every call or indexing
                // throws.
                elements[index.element++] = element
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val onStart = context as ((Any?) -> Unit)?
                @Suppress("UNCHECKED_CAST")
                val onChange = action as (Float, TouchChange) -> Unit
                val change = builder as TouchChange
                val amount = object2 as Float
                // onStart is optional and, when present, runs with null before onChange.
                onStart?.invoke(null)
                onChange.invoke(amount, change)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                androidx.camera.core.c_2.a(context as UiModifier, action as () -> Unit, builder as UiComposer, ChangeFlags.update(1))
            }
        }
    }
}
