/*
 * Implements a three-argument callback whose behavior is picked by kind, with target and extra
 * holding the context that each branch casts them to. Kind 0 resolves a typeface and sets it as a
 * span over a range of a Spannable. Kind 1 builds and caches an indication modifier inside a
 * composer group. Kind 2 forwards drag movement to an event loop that it starts lazily, and any
 * other kind picks a pager snap offset from velocity and position. Each branch expects its own
 * argument types, so a mismatched kind fails with a cast exception.
 */
package app.text.span

import android.graphics.Typeface
import android.text.Spannable

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.text.C_2
import androidx.compose.ui.unit.LayoutDirection

import com.google.android.gms.internal.measurement.s1_2

import coroutines.Launcher

import drag.DragDelta
import drag.DragEventLoop
import drag.DragHandlerNode

import font.FamilyResolver
import font.ImmutableResult
import font.WeightSpec

import functions.Callback1
import functions.Callback3

import geometry.OffsetValue

import indication.IndicationFactory
import indication.IndicationModifier

import interaction.InteractionTracker

import kotlin.jvm.internal.n_2

import lang.UnitValue

import pager.PagerStateHolder
import pager.PagerThresholds

import paging.PagerMath

import platform.FontLoadHolder
import platform.TypefaceState

import runtime.ComposerMarkers
import runtime.GroupComposer
import runtime.GroupComposerImpl

import snapping.SnapDefaults

import spans.CustomTypefaceSpan

import support.CommonUtils

import tracking.ResultNode

import ui.ElementChain

import velocity.MotionTracker

class CompositeFunction(	val kind: Int, val target: Any?, val extra: Any?) : n_2(3), Callback3 {
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
		when (kind) {
			0 -> {
				val spanStyleRange = p1 as C_2
				val start = (p2 as Number).toInt()
				val end = (p3 as Number).toInt()
				val sb = target as Spannable
				val load = extra as FontLoadHolder
				val style = spanStyleRange.f
				val weight = spanStyleRange.c
				// A missing weight falls back to WeightSpec.DEFAULT, a missing style gives 0 and a
				// missing synthesis gives 65535, so the resolver receives four non-null values.
				val defaultWeight = weight ?: WeightSpec.DEFAULT
				val fontStyle = spanStyleRange.d
				val styleValue = if (fontStyle != null) fontStyle.value else 0
				val synthesis = spanStyleRange.e
				val synthesisValue = if (synthesis != null) synthesis.value else 65535
				val state = load.state as TypefaceState
				val result = (state.resolver as FamilyResolver).resolve(style, defaultWeight, styleValue, synthesisValue)
				val typeface: Typeface
				// Immutable results are used directly; any other result is stored as state.latest,
				// so the next call sees it as its predecessor.
				if (result !is ImmutableResult) {
					// Chains the new result onto the previously resolved one.
					val previous = state.latest
					val node = ResultNode(result, previous)
					state.latest = node
					typeface = node.value as Typeface
				} else {
					typeface = result.value as Typeface
				}
				sb.setSpan(CustomTypefaceSpan(0, typeface), start, end, 33)
				return UnitValue.INSTANCE
			}
			1 -> {
				p1 as ElementChain
				val composer = p2 as GroupComposer as GroupComposerImpl
				(p3 as Number).toInt()
				// startGroup and endGroup must stay paired, and no path returns between them.
				composer.startGroup(-353972293)
				val indicationState = (target as IndicationFactory).rememberState(extra as InteractionTracker, composer)
				val changed = composer.changed(indicationState)
				var rememberedValue = composer.rememberedValue()
				// The modifier is rebuilt only when the indication state changed or nothing was
				// remembered yet; otherwise the cached instance from the previous composition is
				// returned.
				if (changed || rememberedValue === ComposerMarkers.EMPTY) {
					rememberedValue = IndicationModifier(indicationState)
					composer.updateRememberedValue(rememberedValue)
				}
				val modifier = rememberedValue as IndicationModifier
				composer.endGroup(false)
				return modifier
			}
			2 -> {
				val event = p1 as androidx.compose.ui.input.pointer.n_2
				val event2 = p2 as androidx.compose.ui.input.pointer.n_2
				val startChange = (p3 as OffsetValue).packed
				val node = target as DragHandlerNode
				// Nothing is sent unless canDrag accepts the event.
				if ((node.canDrag as Callback1).invoke(event) as Boolean) {
					// The flag keeps a second event loop from being launched while one is marked
					// as listening. The channel is created only when absent.
					if (!node.isListening) {
						if (node.events == null) {
							node.events = CommonUtils.newChannel(Int.MAX_VALUE, 6, null)
						}
						node.isListening = true
						Launcher.launch(node.scope(), null, null, DragEventLoop(node, null), 3)
					}
					s1_2.a(extra as MotionTracker, event)
					// The delta is measured from the start offset passed as p3, not from the
					// previous event.
					val delta = OffsetValue.minus(event2.c, startChange)
					val channel = node.events
					if (channel != null) {
						channel.offer(DragDelta(delta))
					}
				}
				return UnitValue.INSTANCE
			}
			else -> {
				val adjustment = (p1 as Number).toFloat()
				var res = (p2 as Number).toFloat()
				val delta = (p3 as Number).toFloat()
				val token2 = target as PagerStateHolder
				val layoutDirection = extra as LayoutDirection
				// The result is always either p2 or p3, chosen by direction, velocity and page
				// position.
				var forward = PagerMath.isForward(token2, adjustment)
				val pendingOffset = token2.layoutInfo().orientation
				var sign = 0
				// Horizontal pagers outside left-to-right layouts flip the direction.
				if (pendingOffset != Orientation.Vertical && layoutDirection != LayoutDirection.Ltr) {
					forward = !forward
				}
				val pageSpan = token2.layoutInfo().spacedPageSize
				// A zero page span gives page 0 instead of dividing by zero. f3 is the fractional
				// part: an offset of 1600 over a span of 1000 gives 1.6 and f3 0.6.
				val currentPage = if (pageSpan == 0) 0.0f else PagerMath.currentOffset(token2) / pageSpan
				val f3 = currentPage - currentPage.toInt()
				val density = token2.density
				// At or above the minimum snap velocity in pixels, sign records the direction: 1
				// when positive, otherwise 2.
				if (!(Math.abs(adjustment) < density.toPixels(SnapDefaults.MIN_VELOCITY))) {
					sign = if (adjustment > 0.0f) 1 else 2
				}
				// Below that velocity, the direction decides once the page is more than half
				// crossed. Otherwise |currentPage| is compared with min(positional px, pageSize /
				// 2) / pageSize, for example min(300, 500) / 1000 = 0.3, and the direction decides
				// at or above it. Otherwise the smaller magnitude of p2 and p3 wins, with p3 on a
				// tie.
				if (sign == 0) {
					if (if (Math.abs(f3) > 0.5f) forward
						else if (Math.abs(currentPage) >= Math.abs(Math.min(token2.density.toPixels(PagerThresholds.POSITIONAL), token2.pageSize() / 2.0f) / token2.pageSize())) forward
						else !(Math.abs(res) < Math.abs(delta))) {
						res = delta
					}
				} else if (sign != 1) {
					if (sign != 2) {
						res = 0.0f
					}
				} else {
					res = delta
				}
				return res
			}
		}
	}
}
