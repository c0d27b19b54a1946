/*
 * Routes one-argument callbacks through a single class: each instance holds an integer kind and a
 * captured target, and invoke casts both the argument and the target to the types that kind
 * expects before acting. The kinds cover URL-encoding JSON entries, configuring graphics layers,
 * building cached border draw results, ticket pager setup, scroll-delta consumption, click and
 * input forwarding, thread ordering and equality checks. Every branch casts target without
 * checking, so the kind must match the target's type or a ClassCastException is thrown. Only kind
 * 28 touches a flag outside the target, HostFlags.started, which it flips once.
 */
package app.events

import android.graphics.Canvas
import androidx.camera.core.r_2
import androidx.compose.material3.U_2
import androidx.compose.material3.b0_2
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import androidx.compose.ui.input.pointer.x_2
import androidx.compose.ui.layout.m_2
import androidx.compose.ui.node.D_2
import androidx.viewpager.widget.ViewPager
import animation.AnimatedValue
import animation.AnimationScope
import animation.FloatVector
import callbacks.ResumeTarget
import app.chat.adapter.ChatCarouselViewHolder
import chatitems.CarouselItem
import chatmodel.ChatAction
import chatmodel.ChatMessage
import com.bugsnag.android.B_2
import com.bugsnag.android.h0_2
import com.google.android.gms.measurement.internal.C1_2
import com.garnoro.close.ui.library.CloseVerticalViewPager
import com.garnoro.close.utils.LogForCrashlyticsException
import display.DisplayMode
import drawcache.DrawCacheScope
import drawing.DrawResult
import drawlambdas.BrushRectDraw
import drawscope.CanvasScope
import drawscope.DrawingScope
import drawscope.FillStyle
import drawscope.PaintStyle
import drawscope.StrokeStyle
import effects.DisposableTask
import events.tracx.jungfraumarathon.R
import foundation.BorderCache
import foundation.BorderNode
import foundation.CachedBorderDraw
import foundation.ClickableNode
import foundation.ClickableNodeBase
import foundation.CombinedClickableNode
import foundation.NoBorderDraw
import foundation.RoundRectBorderDraw
import foundation.ScrollPositionState
import geometry.PointOffset
import geometry.RoundedRect
import geometry.SizeUtils
import graphics.BitmapCanvas
import graphics.BitmapConfig
import graphics.BitmapImage
import graphics.BlendColorFilter
import graphics.ColorValues
import graphics.GenericOutline
import graphics.GraphicsLayerNode
import graphics.LayerScope
import graphics.PathFactory
import graphics.RectangleOutline
import graphics.RoundedOutline
import graphics.ShapeOutline
import graphics.ShapePath
import graphics.SolidFill
import helpers.ClassPathUtils
import java.io.File
import java.net.URLEncoder
import keyevents.InputEventData
import keyevents.InputEventNode
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.min
import layers.GraphicsLayerHandle
import mathutils.MathUtils
import org.json.JSONObject
import pager.TicketPageChangeListener
import runtime.ObservableState
import scrolling.BringIntoViewHost
import scrolling.OverscrollController
import shapes.RoundRectUtils
import ui.shop.SurveyWebPageBinder
import tasks.IndexedTask
import ticketpager.TicketPagerAdapter
import app.ui.viewer.TicketViewerFragment
import uihost.DrawHost
import uihost.HostFlags
import uihost.HostState

/**
 * Single-argument callback whose behaviour is selected by [kind]; [target] is the captured object.
 */
class LambdaDispatcher(val kind: Int, val target: Any?) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Wraps a two-argument block as kind 20, whose branch passes the animation's current value and
     * velocity to the block on each call.
     */
    constructor(block: (Any?, Any?) -> Any?) : this(20, block)

    /**
     * Dispatches on kind; branches that only cause side effects return Unit. A kind with no branch
     * of its own, including negative values, falls through to the final branch, which draws
     * through a DrawHost.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Builds one URL-encoded key=value pair from the captured JSONObject. A key with
                // no value, or a null key, yields null, and so does any exception thrown while
                // encoding; for example key "a b" with value 5 becomes "a+b=5".
                val key = p1 as String?
                val value = (target as JSONObject).opt(key)
                if (value != null) {
                    try {
                        return "${URLEncoder.encode(key, "UTF-8")}=${
                            URLEncoder.encode(value.toString(), "UTF-8")
                        }"
                    } catch (e: java.lang.Exception) {
                    }
                }
                return null
            }

            1 -> {
                // Applies the captured shadow element's settings to the layer; the elevation is
                // multiplied by the layer's density, and clipping is always turned off whatever
                // the element holds.
                val layerScope = p1 as LayerScope
                val t = target as ShadowGraphicsLayerElement
                layerScope.shadowElevation = layerScope.graphicsDensity.density * t.a
                layerScope.shape = t.b
                layerScope.clip = false
                layerScope.ambientShadowColor = t.c
                layerScope.spotShadowColor = t.d
                return Unit
            }

            2 -> {
                val layerScope = p1 as LayerScope
                // The animated value is read as a float each time the layer is updated.
                val progress = ((target as AnimatedValue<*, *>).value as Number).toFloat()
                val scaledWidth = b0_2.d(layerScope, progress)
                val scaledHeight = b0_2.e(layerScope, progress)
                // A zero divisor falls back to a scale of 1, so the layer is never given an
                // infinite or NaN vertical scale.
                layerScope.scaleY = if (scaledHeight != 0f) scaledWidth / scaledHeight else 1f
                layerScope.transformOrigin = b0_2.c
                return Unit
            }

            3 -> {
                // Calls fail on c with the cause, which may be null, and then sets c to null, so a
                // second call finds null and does nothing.
                val cause = p1 as Throwable?
                val pointerNode = target as x_2
                pointerNode.c?.fail(cause)
                pointerNode.c = null
                return Unit
            }

            4 -> {
                val owner = p1 as androidx.compose.ui.node.a_2
                val alignmentLines = target as D_2

                // Does nothing unless owner.F() is true; owner.E() is called first only when
                // owner.b().b is set. Each entry of owner.b().g goes to D_2.a with owner.e(), then
                // the loop follows the n links from owner.e().n, handing every line of each
                // coordinator to D_2.a, and stops on reaching the e() of alignmentLines.a; each
                // step uses !!, so that coordinator must lie on the chain.
                if (owner.F()) {
                    if (owner.b().b) {
                        owner.E()
                    }
                    for (entry in owner.b().g.entries) {
                        D_2.a(alignmentLines, entry.key as m_2, (entry.value as Number).toInt(), owner.e())
                    }

                    var coordinator = owner.e().n!!
                    while (coordinator != (alignmentLines.a as androidx.compose.ui.node.a_2).e()) {
                        for (line in alignmentLines.b(coordinator).keys) {
                            D_2.a(alignmentLines, line, alignmentLines.c(coordinator, line), coordinator)
                        }
                        coordinator = coordinator.n!!
                    }
                }
                return Unit
            }

            5 -> {
                // The page arrives as a Number and is truncated to Int before the vertical pager
                // moves to it.
                val i = (p1 as Number).toInt()
                (target as CloseVerticalViewPager).setCurrentItem(i)
                return Unit
            }

            6 -> {
                // Same as kind 5, for a standard ViewPager.
                val i = (p1 as Number).toInt()
                (target as ViewPager).setCurrentItem(i)
                return Unit
            }

            7 -> {
                // Rebuilds the ticket pager for a new ticket list: a fresh adapter is installed,
                // the page-change listener is replaced and the selected item from the fragment
                // arguments is applied. The binding must be non-null, since every access uses !!.
                val tickets = p1 as List<*>
                val fragment = target as TicketViewerFragment
                val adapter = TicketPagerAdapter(-1, true)
                adapter.tickets = tickets
                adapter.refresh()
                (fragment.binding!!.pager as ViewPager).offscreenPageLimit = 2
                (fragment.binding!!.pager as ViewPager).adapter = adapter
                // Missing arguments or a missing key give item 0.
                val item = fragment.arguments?.getInt("ARGS_SELECTED_ITEM") ?: 0

                // remove the previously registered OnPageChangeListener before adding a new one
                fragment.pageChangeListener?.let {
                    (fragment.binding!!.pager as ViewPager).removeOnPageChangeListener(it)
                }
                val listener = TicketPageChangeListener(fragment, tickets)
                (fragment.binding!!.pager as ViewPager).addOnPageChangeListener(listener)

                // This reads pageChangeListener before it is reassigned below, so it is true only
                // on the first call with item 0; in that case the new listener is told about page
                // 0 directly.
                if (item == 0 && fragment.pageChangeListener == null) {
                    listener.onPageSelected(0)
                }
                fragment.pageChangeListener = listener

                // An item outside the list is not posted; for example item 3 with two tickets is
                // skipped, while item 1 is posted as a task on the fragment's handler.
                if (item < tickets.size) {
                    fragment.handler.post(
                        IndexedTask(
                            item,
                            5,
                            fragment
                        )
                    )
                }
                // A single ticket gets horizontal padding from the full-screen padding dimension
                // on both sides.
                if (tickets.size == 1) {
                    val pad =
                        fragment.resources.getDimensionPixelSize(R.dimen.ticket_pager_full_screen_padding)
                    (fragment.binding!!.pager as ViewPager).setPadding(pad, 0, pad, 0)
                }
                return Unit
            }

            8 -> {
                // Returns a Boolean that is true when both messages have equal value fields,
                // compared with Kotlin ==, so two null values also count as equal.
                val m1 = (p1 as ChatMessage)
                val m2 = (target as ChatMessage)
                return m1.value == m2.value
            }

            9 -> {
                // Returns true only when the d field of B_2.p for this file and the captured
                // event's g exactly equals "startupcrash"; the comparison is case-sensitive.
                val file = p1 as File
                val tempEvent = (target as h0_2)
                return B_2.p(file, tempEvent.g).d == "startupcrash"
            }

            10 -> {
                // Orders threads by id: the result is negative, zero or positive as p1's id is
                // less than, equal to or greater than the captured thread's id, so ids 3 and 7
                // give a negative value.
                val t1 = p1 as Thread
                val t2 = target as Thread

                return t1.id.compareTo(t2.id)
            }

            11 -> {
                // Ignores the argument and returns the captured object's j field.
                return (target as r_2).j
            }

            12 -> {
                // Copies the node's layer properties onto the scope on each update. Only rotationZ
                // and cameraDistance are compared first: each is written, and sets its own bit in
                // mutatedFields (0x400 and 0x800), only when the value differs, so an unchanged
                // value leaves both the bit and the field alone; the other properties are assigned
                // directly.
                val layerScope = p1 as LayerScope
                val t = (target as GraphicsLayerNode)
                layerScope.scaleX = t.scaleX
                layerScope.scaleY = t.scaleY
                layerScope.alpha = t.alpha
                layerScope.shadowElevation = t.shadowElevation
                val rotationZ = t.rotationZ
                if (layerScope.rotationZ != rotationZ) {
                    layerScope.mutatedFields = layerScope.mutatedFields or 0x400
                    layerScope.rotationZ = rotationZ
                }
                val cameraDistance = t.cameraDistance
                if (layerScope.cameraDistance != cameraDistance) {
                    layerScope.mutatedFields = layerScope.mutatedFields or 0x800
                    layerScope.cameraDistance = cameraDistance
                }
                layerScope.transformOrigin = t.transformOrigin
                layerScope.shape = t.shape
                layerScope.clip = t.clip
                layerScope.ambientShadowColor = t.ambientShadowColor
                layerScope.spotShadowColor = t.spotShadowColor
                return Unit
            }

            13 -> {
                // Forwards the action unchanged to the host's action channel.
                val action = p1 as ChatAction
                val surveyWebPageBinder = target as SurveyWebPageBinder
                surveyWebPageBinder.host.actionChannel.submit(action)
                return Unit
            }

            14 -> {
                val drawScope = p1 as DrawingScope
                val layer = target as GraphicsLayerHandle
                // Clipping to the path happens only when clipping is enabled, path clipping is
                // chosen and a path exists; otherwise content is drawn without this clip. The
                // canvas save is undone and the value read from t() is passed back to E() in
                // finally, so an exception from drawLayerContent still restores them.
                val path = layer.clipPath
                if (layer.clipEnabled && layer.usePathClip && path != null) {
                    val drawContext = drawScope.drawContext
                    val previousSize = drawContext.t()
                    drawContext.p().save()
                    try {
                        ((drawContext.b as androidx.lifecycle.c_2).b as C1_2).p().clipPath(path, 1)
                        layer.drawLayerContent(drawScope)
                    } finally {
                        drawContext.p().restore()
                        drawContext.E(previousSize)
                    }
                } else layer.drawLayerContent(drawScope)

                return Unit
            }

            15 -> {
                val eventArg = p1 as InputEventData
                val eventNode = target as InputEventNode
                // The node handles the event before the optional onEvent callback sees it; a null
                // callback is skipped.
                eventNode.handleEvent(eventArg)
                eventNode.onEvent?.invoke(eventArg)
                return Unit
            }

            16 -> {
                val position = (p1 as Number).toInt()
                val carouselViewHolder = target as ChatCarouselViewHolder
                val carouselState = carouselViewHolder.carouselState
                // getOrNull makes an out-of-range position give null instead of throwing, which
                // leads to the else branch.
                val carouselItem = carouselState.items.getOrNull(position) as CarouselItem?
                if (carouselItem != null) {
                    val card = carouselItem.card
                    val cardId = card.cardId
                    // The position is remembered per card id; a card without an id is not stored,
                    // and a repeated id overwrites the earlier position.
                    if (cardId != null) {
                        carouselViewHolder.positionStore.positions.put(cardId, position)
                    }

                    // Views are tracked only in INFO display mode, with a 1-based position and the
                    // item count, so position 0 of 5 items is reported as 1 of 5.
                    if (carouselViewHolder.displayMode == DisplayMode.INFO) {
                        carouselViewHolder.tracker.trackView(card, position + 1, carouselState.items.size)
                    }
                } else {
                    // The message uses the 1-based position, matching the tracking call.
                    LogForCrashlyticsException("Should have item data for carousel position: ${position + 1}")
                }
                return Unit
            }

            17 -> {
                // Renders one element for the list's text form; an element that is the list
                // itself, checked by identity, prints as "(this)" so a self-containing list does
                // not recurse without end.
                return if (p1 !== target as SnapshotList) p1.toString() else "(this)"
            }

            18 -> {
                // Same self-reference rule as kind 17, for the collection type.
                return if (p1 !== target as SnapshotCollection) p1.toString() else "(this)"
            }

            19 -> {
                val layerScope = p1 as LayerScope
                val v = target as ObservableState<*>
                // Sets the layer alpha from the state's current value, read as a float each time
                // the layer is updated.
                layerScope.alpha = (v.value as Number).toFloat()
                return Unit
            }

            20 -> {
                val animationScope = p1 as AnimationScope<*, *>
                val block = target as (Any?, Any?) -> Any?
                val value = animationScope.valueState.value
                block.invoke(value, (animationScope.velocityVector as FloatVector).value)
                return Unit
            }

            21 -> {
                // Builds the cached draw result for a border. The stroke width in pixels is
                // rounded up and limited to half the smaller side, and the outline type picks the
                // drawing: generic outlines use a bitmap or a path, rounded outlines a round-rect
                // or path draw, rectangles a plain rect draw, and any other outline throws
                // NoWhenBranchMatchedException.
                val cacheScope = p1 as DrawCacheScope
                val borderNode = target as BorderNode
                val borderWidth = borderNode.borderWidth
                val drawResult: DrawResult
                // A negative scaled width, or a draw size whose smaller side is zero or negative,
                // draws no border at all.
                if (cacheScope.density * borderWidth >= 0f &&
                    SizeUtils.minDimension(cacheScope.cacheParams.drawSize) > 0f
                ) {
                    // A width equal to zero still gives a one-pixel stroke; otherwise density
                    // times width is rounded up, so density 2.5 and width 1.5 give 3.75, then 4.
                    val strokeWidthPx = if (DimensionValue.areEqual(borderNode.borderWidth, 0f)) {
                        1f
                    } else {
                        ceil(cacheScope.density * borderNode.borderWidth)
                    }
                    val minDimension = SizeUtils.minDimension(cacheScope.cacheParams.drawSize)
                    // The stroke never exceeds half the smaller side, rounded up: with a size of
                    // 100 by 6 the limit is 3, so a 4-pixel stroke becomes 3 and halfStroke is
                    // 1.5.
                    val strokeWidth = min(strokeWidthPx, ceil(minDimension / 2f))
                    val halfStroke = strokeWidth / 2f
                    // sizes and offsets are two floats packed into one long
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or
                            (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // Width sits in the high 32 bits of the packed size and height in the low 32
                    // bits; borderSize is the draw size shrunk by one stroke in each direction, so
                    // 100 by 6 with stroke 3 gives 97 by 3.
                    val insetWidth = Float.fromBits((cacheScope.cacheParams.drawSize shr 32).toInt()) - strokeWidth
                    val insetHeight =
                        Float.fromBits((cacheScope.cacheParams.drawSize and 0xffffffffL).toInt()) - strokeWidth
                    val borderSize = (insetWidth.toRawBits().toLong() shl 32) or
                            (insetHeight.toRawBits().toLong() and 0xffffffffL)
                    val doubleStroke = strokeWidth * 2f
                    // When two strokes are wider than the smaller side the border covers the whole
                    // area and is filled rather than stroked: 100 by 5 gives a stroke of 3, and 6
                    // > 5 sets fillArea, while 100 by 6 does not.
                    val fillArea = doubleStroke > SizeUtils.minDimension(cacheScope.cacheParams.drawSize)
                    val outline = borderNode.shape.createOutline(
                        cacheScope.cacheParams.drawSize,
                        cacheScope.cacheParams.layoutDirection,
                        cacheScope
                    )
                    if (outline is GenericOutline) {
                        val brush = borderNode.brush
                        if (fillArea) {
                            drawResult = cacheScope.onDrawWithContent(U_2(10, outline, brush))
                        } else {
                            val colorFilter: BlendColorFilter?
                            val imageConfig: Int
                            // A solid brush draws with imageConfig 1 and a blend color filter
                            // built from the brush color at full alpha; any other brush uses
                            // imageConfig 0 and no filter.
                            if (brush is SolidFill) {
                                val tintColor = ColorValues.copy(brush.color, 1f, 14)
                                colorFilter = BlendColorFilter(5, tintColor)
                                imageConfig = 1
                            } else {
                                imageConfig = 0
                                colorFilter = null
                            }
                            val pathBounds = outline.path.bounds
                            val top = pathBounds.top
                            val left = pathBounds.left
                            // The cache and its border path are created lazily once per node and
                            // reused on later rebuilds; the path is reset before each use.
                            if (borderNode.borderCache == null) {
                                borderNode.borderCache = BorderCache()
                            }
                            val pathCache = borderNode.borderCache!!
                            var borderPath = pathCache.borderPath
                            if (borderPath == null) {
                                borderPath = PathFactory.create()
                                pathCache.borderPath = borderPath
                            }
                            borderPath.reset()
                            ShapePath.addRect(borderPath, pathBounds)
                            borderPath.op(borderPath, outline.path, 0)
                            val imageRef = Ref.ObjectRef<BitmapImage>()
                            // The bitmap size is the path bounds rounded up to whole pixels,
                            // packed with width high and height low.
                            val boundsSize = (ceil(pathBounds.right - left).toInt().toLong() shl 32) or
                                    (ceil(pathBounds.bottom - top).toInt().toLong() and 0xffffffffL)
                            val cache = borderNode.borderCache!!
                            var image = cache.imageBitmap
                            var canvas = cache.canvas
                            val currentConfig = if (image != null) BitmapConfig(image.configId()) else null
                            // An existing image whose config value is 0 always counts as matching;
                            // otherwise the stored config must equal the wanted imageConfig, so an
                            // image with config 1 is replaced when a non-solid brush needs 0.
                            val configMatches = if (currentConfig == null || currentConfig.value != 0) {
                                val storedConfig = if (image != null) BitmapConfig(image.configId()) else null
                                storedConfig != null && imageConfig == storedConfig.value
                            } else {
                                true
                            }
                            // reuse the cached bitmap only if it is large enough and has a matching config
                            if (image == null || canvas == null ||
                                Float.fromBits((cacheScope.cacheParams.drawSize shr 32).toInt()) > image.bitmap.width ||
                                Float.fromBits((cacheScope.cacheParams.drawSize and 0xffffffffL).toInt()) > image.bitmap.height ||
                                !configMatches
                            ) {
                                // Reached when no bitmap or canvas is cached, when the draw size
                                // is wider or taller than the cached bitmap, or when the config
                                // does not match; the new bitmap and a canvas over it replace the
                                // cached ones.
                                image = ShapeOutline.createImageBitmap(
                                    (boundsSize shr 32).toInt(),
                                    (boundsSize and 0xffffffffL).toInt(),
                                    imageConfig
                                )
                                cache.imageBitmap = image
                                canvas = BitmapCanvas()
                                canvas.nativeCanvas = Canvas(ShapeOutline.asAndroidBitmap(image))
                                cache.canvas = canvas
                            }
                            // The draw scope is cached too; its density, layout direction, canvas
                            // and size are swapped to target the bitmap and put back afterwards,
                            // so the shared scope is left as it was found.
                            var canvasScope = cache.drawScope
                            if (canvasScope == null) {
                                canvasScope = CanvasScope()
                                cache.drawScope = canvasScope
                            }
                            val drawContext = canvasScope.drawContext
                            val drawParams = canvasScope.drawParams
                            val targetSize = ClassPathUtils.toFloatSize(boundsSize)
                            val layoutDirection = cacheScope.cacheParams.layoutDirection
                            val previousDensity = drawParams.density
                            val drawScope: DrawingScope = canvasScope
                            val previousLayoutDirection = drawParams.layoutDirection
                            val previousCanvas = drawParams.canvas
                            val previousSize = drawParams.size
                            drawParams.density = cacheScope
                            drawParams.layoutDirection = layoutDirection
                            drawParams.canvas = canvas
                            drawParams.size = targetSize
                            canvas.save()
                            DrawingScope.drawRect(drawScope, ColorValues.baseColor, targetSize, 0f, null, 58)
                            // Shifting by minus the bounds' top-left maps the path bounds onto the
                            // bitmap's origin; the outer finally shifts back.
                            val translateX = -left
                            val translateY = -top
                            (drawContext.b as androidx.lifecycle.c_2).w(translateX, translateY)
                            try {
                                // The outline is stroked at twice the stroke width.
                                DrawingScope.drawPath(
                                    drawScope,
                                    outline.path,
                                    brush,
                                    0f,
                                    StrokeStyle(doubleStroke, 0f, 0, 0, 30),
                                    52
                                )
                                // The border path is then drawn scaled about the center so it
                                // grows by one pixel in each dimension, e.g. width 50 gives a
                                // factor of 51/50 = 1.02; the canvas save is undone and the value
                                // from t() passed back to E() in finally.
                                val scaleX = (Float.fromBits((drawScope.size shr 32).toInt()) + 1f) /
                                        Float.fromBits((drawScope.size shr 32).toInt())
                                val scaleY = (Float.fromBits((drawScope.size and 0xffffffffL).toInt()) + 1f) /
                                        Float.fromBits((drawScope.size and 0xffffffffL).toInt())
                                val center = drawScope.center
                                val savedSize = drawContext.t()
                                drawContext.p().save()
                                try {
                                    (drawContext.b as androidx.lifecycle.c_2).u(scaleX, scaleY, center)
                                    DrawingScope.drawPath(drawScope, borderPath, brush, 0f, null, 28)
                                } finally {
                                    drawContext.p().restore()
                                    drawContext.E(savedSize)
                                }
                            } finally {
                                (drawContext.b as androidx.lifecycle.c_2).w(-translateX, -translateY)
                            }
                            canvas.restore()
                            drawParams.density = previousDensity
                            drawParams.layoutDirection = previousLayoutDirection
                            drawParams.canvas = previousCanvas
                            drawParams.size = previousSize
                            // The finished bitmap is handed to CachedBorderDraw through an
                            // ObjectRef, together with the path bounds, bitmap size and color
                            // filter.
                            image.bitmap.prepareToDraw()
                            imageRef.element = image
                            drawResult = cacheScope.onDrawWithContent(
                                CachedBorderDraw(pathBounds, imageRef, boundsSize, colorFilter)
                            )
                        }
                    } else if (outline is RoundedOutline) {
                        val brush = borderNode.brush
                        val roundRect = outline.roundRect
                        // A simple round rect is drawn directly with the stroke; only its top-left
                        // radius is read, along with the inset top-left and size computed above.
                        if (RoundRectUtils.isSimple(roundRect)) {
                            val cornerRadius = roundRect.topLeftRadius
                            val stroke = StrokeStyle(strokeWidth, 0f, 0, 0, 30)
                            drawResult = cacheScope.onDrawWithContent(
                                RoundRectBorderDraw(
                                    fillArea,
                                    brush,
                                    cornerRadius,
                                    halfStroke,
                                    strokeWidth,
                                    topLeft,
                                    borderSize,
                                    stroke
                                )
                            )
                        } else {
                            // Otherwise the border becomes a path: the outer round rect alone when
                            // fillArea is set, or the outer one combined with an inner one when it
                            // is not.
                            if (borderNode.borderCache == null) {
                                borderNode.borderCache = BorderCache()
                            }
                            val pathCache = borderNode.borderCache!!
                            var borderPath = pathCache.borderPath
                            if (borderPath == null) {
                                borderPath = PathFactory.create()
                                pathCache.borderPath = borderPath
                            }
                            borderPath.reset()
                            ShapePath.addRoundRect(borderPath, roundRect)
                            if (!fillArea) {
                                // cut out the inner rounded rect to leave only the border
                                val innerPath = PathFactory.create()
                                // The inner rect runs from strokeWidth to the size minus
                                // strokeWidth, so width 100 with stroke 4 spans 4 to 96. The inner
                                // path is created fresh on every rebuild, unlike the cached border
                                // path.
                                val right = roundRect.width - strokeWidth
                                val bottom = roundRect.height - strokeWidth
                                val topLeftRadius =
                                    com.google.common.util.concurrent.b_2.C(strokeWidth, roundRect.topLeftRadius)
                                val topRightRadius =
                                    com.google.common.util.concurrent.b_2.C(strokeWidth, roundRect.topRightRadius)
                                val bottomLeftRadius =
                                    com.google.common.util.concurrent.b_2.C(strokeWidth, roundRect.bottomLeftRadius)
                                val bottomRightRadius =
                                    com.google.common.util.concurrent.b_2.C(strokeWidth, roundRect.bottomRightRadius)
                                ShapePath.addRoundRect(
                                    innerPath,
                                    RoundedRect(
                                        strokeWidth,
                                        strokeWidth,
                                        right,
                                        bottom,
                                        topLeftRadius,
                                        topRightRadius,
                                        bottomRightRadius,
                                        bottomLeftRadius
                                    )
                                )
                                borderPath.op(borderPath, innerPath, 0)
                            }
                            drawResult = cacheScope.onDrawWithContent(U_2(11, borderPath, brush))
                        }
                    } else {
                        if (outline !is RectangleOutline) {
                            throw NoWhenBranchMatchedException()
                        }
                        val brush = borderNode.brush
                        // A filled rect covers the whole draw size from the origin; a stroked rect
                        // is inset by half the stroke so the stroke, centred on the edge, stays
                        // inside: stroke 4 on 100 by 40 draws a 96 by 36 rect at (2, 2), covering
                        // 0 to 4 at each edge.
                        val rectTopLeft = if (fillArea) 0L else topLeft
                        val rectSize = if (fillArea) cacheScope.cacheParams.drawSize else borderSize
                        val style: PaintStyle =
                            if (fillArea) FillStyle.instance else StrokeStyle(strokeWidth, 0f, 0, 0, 30)
                        drawResult = cacheScope.onDrawWithContent(BrushRectDraw(brush, rectTopLeft, rectSize, style, 1))
                    }
                } else {
                    drawResult = cacheScope.onDrawWithContent(NoBorderDraw.instance)
                }
                return drawResult
            }

            22 -> {
                // Triggers the click handler only while the node is enabled; a disabled node
                // ignores the call.
                val node: ClickableNodeBase = target as ClickableNode
                if (node.enabled) {
                    node.clickHandler.trigger()
                }
                return Unit
            }

            23 -> {
                // Same enabled check as kind 22, for a combined clickable node.
                val node: ClickableNodeBase = target as CombinedClickableNode
                if (node.enabled) {
                    node.clickHandler.trigger()
                }
                return Unit
            }

            24 -> {
                val availableDelta = (p1 as Number).toFloat()
                val scrollState = target as ScrollPositionState
                val position = scrollState.position
                // Consumes a scroll delta into an integer position and keeps the fractional rest
                // in accumulator for the next call. Within bounds the whole delta is reported as
                // used: position 10, delta 2.4 and accumulator 0.3 give 12.7, the position moves
                // by 3 to 13 and accumulator becomes -0.3, returning 2.4.
                val potentialConsumed = position.intValue + availableDelta + scrollState.accumulator
                val clamped = MathUtils.clamp(
                    potentialConsumed,
                    0.0f,
                    scrollState.maxPosition.intValue.toFloat()
                )
                // At an edge only the clamped amount is reported: position 98, max 100 and delta 5
                // give 103, clamped to 100, so the position becomes 100 and 2 is returned.
                val withinBounds = potentialConsumed == clamped
                val deltaToConsume = clamped - position.intValue
                val rounded = Math.round(deltaToConsume)
                position.intValue = position.intValue + rounded
                scrollState.accumulator = deltaToConsume - rounded
                return if (!withinBounds) deltaToConsume else availableDelta
            }

            25 -> {
                val coordinates = p1 as androidx.compose.ui.layout.q_2
                val node = (target as BringIntoViewHost).contentInView
                // The coordinates are stored on every call. A pending focused child starts a
                // scroll animation only if its bounds exist and are not fully visible in the
                // viewport; the pending flag is cleared either way, so each request is checked
                // once.
                node.layoutCoordinates = coordinates

                if (node.focusedChildPending) {
                    val focusedBounds = node.focusedChildBounds()
                    if (focusedBounds != null && !node.isFullyVisible(node.viewportSize, focusedBounds)) {
                        node.trackingFocusedChild = true
                        node.startScrollAnimation()
                    }
                }
                node.focusedChildPending = false

                return Unit
            }

            26 -> {
                val offset = (p1 as PointOffset).packedValue
                val overscrollController = target as OverscrollController
                // The offset stays packed as a long through consumeDelta, and the result is
                // wrapped back into a PointOffset.
                val adjusted = OverscrollController.consumeDelta(
                    overscrollController,
                    overscrollController.edgeEffects,
                    offset,
                    overscrollController.scrollSource
                )
                return PointOffset(adjusted)
            }

            27 -> {
                // Ignores the argument and returns a new DisposableTask over the captured host
                // state.
                return DisposableTask(5, target as HostState)
            }

            28 -> {
                // compareAndSet lets only the first call that finds HostFlags.started false resume
                // the target; the flag is not reset here, so later calls do nothing.
                if (HostFlags.started.compareAndSet(false, true)) {
                    (target as ResumeTarget).resume(Unit)
                }
                return Unit
            }

            else -> {
                // The host's draw block, if set, receives the current canvas and the context's
                // graphics layer; a null block draws nothing.
                val drawScope = p1 as DrawingScope
                val host = target as DrawHost
                val canvas = drawScope.drawContext.p()
                host.drawBlock?.invoke(canvas, drawScope.drawContext.d as GraphicsLayerHandle)
                return Unit
            }
        }
    }
}
