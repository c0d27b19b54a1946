// Stands in for the map that Google Play services' maps module draws on the device (the
// IGoogleMapDelegate behind the served SDK's GoogleMap, its markers, polylines, circles, UI
// settings and projection): it keeps what the app puts on the map and answers as a map would,
// and draws it plainly (lines, dots) on a solid placeholder instead of map tiles.
package standin.playservices

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.location.Location
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzaa
import com.google.android.gms.internal.maps.zzag
import com.google.android.gms.internal.maps.zzaj
import com.google.android.gms.internal.maps.zzao
import com.google.android.gms.internal.maps.zzar
import com.google.android.gms.internal.maps.zzaw
import com.google.android.gms.internal.maps.zzn
import com.google.android.gms.internal.maps.zzu
import com.google.android.gms.internal.maps.zzx
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.ILocationSourceDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzab
import com.google.android.gms.maps.internal.zzad
import com.google.android.gms.maps.internal.zzaf
import com.google.android.gms.maps.internal.zzah
import com.google.android.gms.maps.internal.zzal
import com.google.android.gms.maps.internal.zzan
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzar as MapLongClickListener
import com.google.android.gms.maps.internal.zzat
import com.google.android.gms.maps.internal.zzav
import com.google.android.gms.maps.internal.zzax
import com.google.android.gms.maps.internal.zzaz
import com.google.android.gms.maps.internal.zzbb
import com.google.android.gms.maps.internal.zzbd
import com.google.android.gms.maps.internal.zzbf
import com.google.android.gms.maps.internal.zzbh
import com.google.android.gms.maps.internal.zzbj
import com.google.android.gms.maps.internal.zzbw
import com.google.android.gms.maps.internal.zzd
import com.google.android.gms.maps.internal.zzi
import com.google.android.gms.maps.internal.zzn as CameraChangeListener
import com.google.android.gms.maps.internal.zzp
import com.google.android.gms.maps.internal.zzr
import com.google.android.gms.maps.internal.zzt
import com.google.android.gms.maps.internal.zzv
import com.google.android.gms.maps.internal.zzx as CircleClickListener
import com.google.android.gms.maps.internal.zzz
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.FeatureLayerOptions
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

/**
 * One map: its camera, map [type], padding, style, UI settings, listeners and the markers, polylines
 * and circles on it. [shown] holds the maps whose view exists now.
 */
class StandInGoogleMap(context: Context, options: GoogleMapOptions?) : Binder(), IGoogleMapDelegate {
    private val main = Handler(Looper.getMainLooper())
    private val appContext = context.applicationContext
    val view = Placeholder(context)

    var camera: CameraPosition = options?.camera ?: CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set
    var type = options?.mapType?.takeIf { it >= 0 } ?: GoogleMap.MAP_TYPE_NORMAL
        private set
    var style: MapStyleOptions? = null
        private set
    var padding = intArrayOf(0, 0, 0, 0)
        private set
    var myLocationEnabled = false
        private set
    var buildingsEnabled = true
        private set
    var trafficEnabled = false
        private set
    val settings = UiSettings()
    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    val circles = mutableListOf<Circle>()

    /** The listeners the SDK set, by the listener's kind (e.g. "markerClick", "cameraMove"). */
    val listeners = mutableMapOf<String, Any>()
    private var animation: Pair<CameraPosition, zzd?>? = null
    private var loaded = false
    private var minZoom = MIN_ZOOM
    private var maxZoom = MAX_ZOOM
    private var nextId = 0

    /** The options the map is inflated with (a SupportMapFragment's XML attributes). */
    fun applyOptions(options: GoogleMapOptions) {
        options.camera?.let { camera = it }
        options.mapType.takeIf { it >= 0 }?.let { type = it }
    }

    val width get() = view.width.takeIf { it > 0 } ?: view.resources.displayMetrics.widthPixels
    val height get() = view.height.takeIf { it > 0 } ?: view.resources.displayMetrics.heightPixels
    private val density get() = view.resources.displayMetrics.density

    /** The map is there: [callback] gets it on the main thread, as the maps module calls back. */
    fun whenReady(callback: zzat) {
        main.post { if (!destroyed) callback.zzb(this) }
    }

    private var destroyed = false

    /** The map's view is shown (in [shown]) or not. */
    fun attach() {
        if (this !in shown) shown += this
    }

    fun detach() {
        shown -= this
    }

    fun destroy() {
        destroyed = true
        detach()
        main.removeCallbacksAndMessages(null)
    }

    // region camera
    private fun setListener(kind: String, listener: Any?) {
        if (listener == null) listeners.remove(kind) else listeners[kind] = listener
    }

    private fun moveTo(position: CameraPosition, reason: Int) {
        (listeners["cameraMoveStarted"] as zzv?)?.zzb(reason)
        camera = position.with(zoom = position.zoom.coerceIn(minZoom, maxZoom))
        view.invalidate()
        (listeners["cameraMove"] as zzt?)?.zzb()
        (listeners["cameraChange"] as CameraChangeListener?)?.zzb(camera)
        (listeners["cameraIdle"] as zzp?)?.zzb()
    }

    /** An animation ends at its target on the next turn of the main loop; a newer one or a stop cancels it. */
    private fun animateTo(update: IObjectWrapper, callback: zzd?) {
        stopAnimation()
        val target = (ObjectWrapper.unwrap(update) as StandInCameraUpdates.Update).from(this)
        val running = target to callback
        animation = running
        main.post {
            if (animation !== running) return@post
            animation = null
            moveTo(target, GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
            callback?.zzc()
        }
    }

    override fun moveCamera(update: IObjectWrapper) {
        stopAnimation()
        moveTo((ObjectWrapper.unwrap(update) as StandInCameraUpdates.Update).from(this), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
    }

    override fun animateCamera(update: IObjectWrapper) = animateTo(update, null)
    override fun animateCameraWithCallback(update: IObjectWrapper, callback: zzd?) = animateTo(update, callback)
    /**
     * durationMs is ignored and the camera jumps to the target on the next main-loop turn, unlike
     * the Maps SDK, which moves it over the given time; the other two animate calls jump the same
     * way.
     */
    override fun animateCameraWithDurationAndCallback(update: IObjectWrapper, durationMs: Int, callback: zzd?) =
        animateTo(update, callback)

    override fun stopAnimation() {
        val running = animation ?: return
        animation = null
        (listeners["cameraMoveCanceled"] as zzr?)?.zzb()
        running.second?.zzb()
    }

    override fun getCameraPosition(): CameraPosition = camera
    /**
     * Both zoom limits are only the preferences within the fixed range 2 to 21, unlike the Maps
     * SDK, where the maximum zoom available depends on the map type and the camera's location.
     */
    override fun getMaxZoomLevel() = maxZoom
    override fun getMinZoomLevel() = minZoom
    override fun setMaxZoomPreference(zoom: Float) {
        maxZoom = zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    override fun setMinZoomPreference(zoom: Float) {
        minZoom = zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    override fun resetMinMaxZoomPreference() {
        minZoom = MIN_ZOOM
        maxZoom = MAX_ZOOM
    }

    /**
     * The bounds are ignored, so the camera target can go anywhere, unlike the Maps SDK, which
     * keeps the target inside the given bounds.
     */
    override fun setLatLngBoundsForCameraTarget(bounds: LatLngBounds?) = Unit
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
        view.invalidate()
    }
    // endregion

    // region projection: Web Mercator, 256 dp tiles, the camera target at the centre of the padded view
    private fun scale(zoom: Float = camera.zoom) = 256.0 * density * 2.0.pow(zoom.toDouble())
    private fun centerX() = padding[0] + (width - padding[0] - padding[2]) / 2.0
    private fun centerY() = padding[1] + (height - padding[1] - padding[3]) / 2.0

    /**
     * This projection uses only target, zoom and bearing and ignores tilt, unlike the Maps SDK,
     * whose projection follows the tilted view.
     */
    fun toScreen(point: LatLng, position: CameraPosition = camera): Point {
        var dx = worldX(point.longitude) - worldX(position.target.longitude)
        if (dx > 0.5) dx -= 1.0 else if (dx < -0.5) dx += 1.0
        val dy = worldY(point.latitude) - worldY(position.target.latitude)
        val angle = -Math.toRadians(position.bearing.toDouble())
        val s = scale(position.zoom)
        val x = (dx * cos(angle) - dy * sin(angle)) * s
        val y = (dx * sin(angle) + dy * cos(angle)) * s
        return Point((centerX() + x).toInt(), (centerY() + y).toInt())
    }

    fun fromScreen(x: Double, y: Double, position: CameraPosition = camera): LatLng {
        val angle = Math.toRadians(position.bearing.toDouble())
        val s = scale(position.zoom)
        val sx = (x - centerX()) / s
        val sy = (y - centerY()) / s
        val dx = sx * cos(angle) - sy * sin(angle)
        val dy = sx * sin(angle) + sy * cos(angle)
        return LatLng(latitudeAt(worldY(position.target.latitude) + dy), longitudeAt(worldX(position.target.longitude) + dx))
    }

    /** The camera that shows [bounds] whole in a view of [w] by [h] with [pad] pixels around (north up, no tilt). */
    fun fit(bounds: LatLngBounds, w: Int, h: Int, pad: Int): CameraPosition {
        val west = worldX(bounds.southwest.longitude)
        var east = worldX(bounds.northeast.longitude)
        if (east < west) east += 1.0
        val north = worldY(bounds.northeast.latitude)
        val south = worldY(bounds.southwest.latitude)
        val availableW = w - padding[0] - padding[2] - 2 * pad
        val availableH = h - padding[1] - padding[3] - 2 * pad
        check(availableW > 0 && availableH > 0) { "Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied." }
        val tile = 256.0 * density
        val zoomW = if (east > west) log2(availableW / ((east - west) * tile)) else MAX_ZOOM.toDouble()
        val zoomH = if (south > north) log2(availableH / ((south - north) * tile)) else MAX_ZOOM.toDouble()
        val center = LatLng(latitudeAt((north + south) / 2), longitudeAt((west + east) / 2))
        return CameraPosition(center, min(zoomW, zoomH).toFloat().coerceIn(minZoom, maxZoom), 0f, 0f)
    }

    fun scrolled(x: Float, y: Float) = camera.with(target = fromScreen(centerX() + x, centerY() + y))

    fun zoomedAround(amount: Float, x: Int, y: Int): CameraPosition {
        val focus = fromScreen(x.toDouble(), y.toDouble())
        val zoomed = camera.with(zoom = camera.zoom + amount)
        val moved = fromScreen(x.toDouble(), y.toDouble(), zoomed)
        val target = LatLng(
            latitudeAt(worldY(zoomed.target.latitude) + worldY(focus.latitude) - worldY(moved.latitude)),
            longitudeAt(worldX(zoomed.target.longitude) + worldX(focus.longitude) - worldX(moved.longitude)),
        )
        return zoomed.with(target = target)
    }

    override fun getProjection(): IProjectionDelegate = object : Binder(), IProjectionDelegate {
        override fun asBinder() = this
        override fun toScreenLocation(point: LatLng): IObjectWrapper = ObjectWrapper.wrap(toScreen(point))
        override fun fromScreenLocation(point: IObjectWrapper): LatLng {
            val p = ObjectWrapper.unwrap(point) as Point
            return fromScreen(p.x.toDouble(), p.y.toDouble())
        }

        override fun getVisibleRegion(): VisibleRegion {
            val nearLeft = fromScreen(0.0, height.toDouble())
            val nearRight = fromScreen(width.toDouble(), height.toDouble())
            val farLeft = fromScreen(0.0, 0.0)
            val farRight = fromScreen(width.toDouble(), 0.0)
            val bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build()
            return VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds)
        }
    }
    // endregion

    // region what is on the map
    override fun addMarker(options: MarkerOptions): zzaj = Marker("m${nextId++}", options).also {
        markers += it
        view.invalidate()
    }

    override fun addPolyline(options: PolylineOptions): zzar = Polyline("pl${nextId++}", options).also {
        polylines += it
        view.invalidate()
    }

    override fun addCircle(options: CircleOptions): zzn = Circle("ci${nextId++}", options).also {
        circles += it
        view.invalidate()
    }

    override fun clear() {
        markers.clear()
        polylines.clear()
        circles.clear()
        view.invalidate()
    }

    /**
     * Polygons, ground and tile overlays, feature layers and map capabilities throw here, unlike
     * the Maps SDK, which supports them; capability listeners added below are dropped.
     */
    override fun addPolygon(options: PolygonOptions): zzao = throw UnsupportedOperationException("the stand-in map draws no polygons")
    override fun addGroundOverlay(options: GroundOverlayOptions): zzx = throw UnsupportedOperationException("the stand-in map draws no ground overlays")
    override fun addTileOverlay(options: TileOverlayOptions): zzaw = throw UnsupportedOperationException("the stand-in map draws no tile overlays")
    override fun getFeatureLayer(options: FeatureLayerOptions): zzu = throw UnsupportedOperationException("the stand-in map has no feature layers")
    override fun getMapCapabilities(): zzag = throw UnsupportedOperationException("the stand-in map has no capabilities to report")
    override fun getFocusedBuilding(): zzaa? = null

    /** A marker (the SDK's `Marker` calls these through its delegate, `zzaj`). */
    inner class Marker(private val id: String, options: MarkerOptions) : Binder(), zzaj {
        var position: LatLng = options.position
        var title: String? = options.title
        var snippet: String? = options.snippet
        var icon: Any? = options.icon?.zza()?.let { ObjectWrapper.unwrap(it) }
        var visible = options.isVisible
        var alpha = options.alpha
        var rotation = options.rotation
        var zIndex = options.zIndex
        var anchor = options.anchorU to options.anchorV
        var draggable = options.isDraggable
        var flat = options.isFlat
        var tag: IObjectWrapper? = null
        var infoWindowShown = false

        override fun asBinder() = this
        override fun zzd() = alpha
        override fun zze() = rotation
        override fun zzf() = zIndex
        override fun zzg() = id.hashCode()
        override fun zzh(): IObjectWrapper? = icon?.let { ObjectWrapper.wrap(it) }
        override fun zzi() = tag
        override fun zzj() = position
        override fun zzk() = id
        override fun zzl() = snippet
        override fun zzm() = title
        override fun zzn() {
            infoWindowShown = false
        }

        override fun zzo() {
            markers -= this
            view.invalidate()
        }

        override fun zzp(alpha: Float) {
            this.alpha = alpha
        }

        override fun zzq(u: Float, v: Float) {
            anchor = u to v
        }

        override fun zzr(draggable: Boolean) {
            this.draggable = draggable
        }

        override fun zzs(flat: Boolean) {
            this.flat = flat
        }

        override fun zzt(icon: IObjectWrapper?) {
            this.icon = icon?.let { ObjectWrapper.unwrap(it) }
            view.invalidate()
        }

        override fun zzu(icon: IObjectWrapper?) = zzt(icon)
        override fun zzv(u: Float, v: Float) = Unit
        override fun zzw(position: LatLng) {
            this.position = position
            view.invalidate()
        }

        override fun zzx(rotation: Float) {
            this.rotation = rotation
        }

        override fun zzy(snippet: String?) {
            this.snippet = snippet
        }

        override fun zzz(tag: IObjectWrapper?) {
            this.tag = tag
        }

        override fun zzA(title: String?) {
            this.title = title
        }

        override fun zzB(visible: Boolean) {
            this.visible = visible
            view.invalidate()
        }

        override fun zzC(zIndex: Float) {
            this.zIndex = zIndex
        }

        /**
         * This only sets a flag: no info window is drawn and the info window adapter is never
         * asked, unlike the Maps SDK, which shows the window over the marker.
         */
        override fun zzD() {
            infoWindowShown = title != null
        }

        override fun zzE(other: zzaj?) = other === this
        override fun zzF() = draggable
        override fun zzG() = flat
        override fun zzH() = infoWindowShown
        override fun zzI() = visible

        /** The SDK's tag, unwrapped. */
        val tagValue: Any? get() = tag?.let { ObjectWrapper.unwrap(it) }
    }

    /** A polyline (`zzar`). */
    inner class Polyline(private val id: String, options: PolylineOptions) : Binder(), zzar {
        var points: List<LatLng> = options.points.toList()
        var width = options.width
        var color = options.color
        var zIndex = options.zIndex
        var visible = options.isVisible
        var geodesic = options.isGeodesic
        var clickable = options.isClickable
        var jointType = options.jointType
        var startCap = options.startCap
        var endCap = options.endCap
        var pattern = options.pattern
        var spans: MutableList<com.google.android.gms.maps.model.StyleSpan> = mutableListOf()
        var tag: IObjectWrapper? = null

        override fun asBinder() = this
        override fun zzd() = width
        override fun zze() = zIndex
        override fun zzf() = color
        override fun zzg() = jointType
        override fun zzh() = id.hashCode()
        override fun zzi() = tag
        override fun zzj() = endCap
        override fun zzk() = startCap
        override fun zzl() = id
        override fun zzm() = pattern
        override fun zzn() = points
        override fun zzo() = spans
        override fun zzp() {
            polylines -= this
            view.invalidate()
        }

        override fun zzq(clickable: Boolean) {
            this.clickable = clickable
        }

        override fun zzr(color: Int) {
            this.color = color
            view.invalidate()
        }

        override fun zzs(cap: com.google.android.gms.maps.model.Cap) {
            endCap = cap
        }

        override fun zzt(geodesic: Boolean) {
            this.geodesic = geodesic
        }

        override fun zzu(type: Int) {
            jointType = type
        }

        override fun zzv(pattern: MutableList<Any?>?) {
            @Suppress("UNCHECKED_CAST")
            this.pattern = pattern as MutableList<com.google.android.gms.maps.model.PatternItem>?
        }

        override fun zzw(points: MutableList<Any?>) {
            this.points = points.filterIsInstance<LatLng>()
            view.invalidate()
        }

        override fun zzx(spans: MutableList<Any?>) {
            @Suppress("UNCHECKED_CAST")
            this.spans = spans as MutableList<com.google.android.gms.maps.model.StyleSpan>
        }

        override fun zzy(cap: com.google.android.gms.maps.model.Cap) {
            startCap = cap
        }

        override fun zzz(tag: IObjectWrapper?) {
            this.tag = tag
        }

        override fun zzA(visible: Boolean) {
            this.visible = visible
            view.invalidate()
        }

        override fun zzB(width: Float) {
            this.width = width
            view.invalidate()
        }

        override fun zzC(zIndex: Float) {
            this.zIndex = zIndex
        }

        override fun zzD(other: zzar?) = other === this
        override fun zzE() = clickable
        override fun zzF() = geodesic
        override fun zzG() = visible
    }

    /** A circle (`zzn`). */
    inner class Circle(private val id: String, options: CircleOptions) : Binder(), zzn {
        var center: LatLng? = options.center
        var radius = options.radius
        var strokeWidth = options.strokeWidth
        var strokeColor = options.strokeColor
        var fillColor = options.fillColor
        var strokePattern = options.strokePattern
        var zIndex = options.zIndex
        var visible = options.isVisible
        var clickable = options.isClickable
        var tag: IObjectWrapper? = null

        override fun asBinder() = this
        override fun zzd() = radius
        override fun zze() = strokeWidth
        override fun zzf() = zIndex
        override fun zzg() = fillColor
        override fun zzh() = strokeColor
        override fun zzi() = id.hashCode()
        override fun zzj() = tag
        override fun zzk() = center
        override fun zzl() = id
        override fun zzm() = strokePattern
        override fun zzn() {
            circles -= this
            view.invalidate()
        }

        override fun zzo(center: LatLng?) {
            this.center = center
            view.invalidate()
        }

        override fun zzp(clickable: Boolean) {
            this.clickable = clickable
        }

        override fun zzq(color: Int) {
            fillColor = color
        }

        override fun zzr(radius: Double) {
            this.radius = radius
            view.invalidate()
        }

        override fun zzs(color: Int) {
            strokeColor = color
        }

        override fun zzt(pattern: MutableList<Any?>?) {
            @Suppress("UNCHECKED_CAST")
            strokePattern = pattern as MutableList<com.google.android.gms.maps.model.PatternItem>?
        }

        override fun zzu(width: Float) {
            strokeWidth = width
        }

        override fun zzv(tag: IObjectWrapper?) {
            this.tag = tag
        }

        override fun zzw(visible: Boolean) {
            this.visible = visible
            view.invalidate()
        }

        override fun zzx(zIndex: Float) {
            this.zIndex = zIndex
        }

        override fun zzy(other: zzn?) = other === this
        override fun zzz() = clickable
        override fun zzA() = visible
    }
    // endregion

    // region the map's look and layers
    override fun getMapType() = type
    override fun setMapType(type: Int) {
        this.type = type
        view.invalidate()
    }

    override fun setMapStyle(style: MapStyleOptions?): Boolean {
        this.style = style
        // Returns true without reading the style, which is kept but never drawn, unlike the Maps
        // SDK, which returns false when the style can't be parsed.
        return true
    }

    override fun getMapColorScheme() = 0
    override fun setMapColorScheme(scheme: Int) = Unit
    override fun isBuildingsEnabled() = buildingsEnabled
    override fun setBuildingsEnabled(enabled: Boolean) {
        buildingsEnabled = enabled
    }

    override fun isTrafficEnabled() = trafficEnabled
    override fun setTrafficEnabled(enabled: Boolean) {
        trafficEnabled = enabled
    }

    /**
     * Transit is always off and the building and traffic flags are only kept, whereas the Maps SDK
     * draws these layers.
     */
    override fun isTransitEnabled() = false
    override fun setTransitEnabled(enabled: Boolean) = Unit
    override fun isIndoorEnabled() = false
    override fun setIndoorEnabled(enabled: Boolean) = false
    override fun setWatermarkEnabled(enabled: Boolean) = Unit
    override fun setContentDescription(description: String?) {
        view.contentDescription = description
    }

    override fun getUiSettings(): IUiSettingsDelegate = settings

    /** The own position layer: needs the location permission, as on the device; it shows the location stand-in's last fix. */
    override fun setMyLocationEnabled(enabled: Boolean) {
        if (enabled) {
            val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .any { appContext.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
            if (!granted) throw SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
        }
        myLocationEnabled = enabled
        view.invalidate()
    }

    override fun isMyLocationEnabled() = myLocationEnabled
    /** The own position when the layer is on (null without one; the SDK's interface is annotated non-null). */
    override fun getMyLocation(): Location = nullable(StandInFusedLocation.lastLocation.takeIf { myLocationEnabled })
    /**
     * The source is ignored: the own-position layer always shows StandInFusedLocation's last fix,
     * unlike the Maps SDK, which takes positions from the given location source.
     */
    override fun setLocationSource(source: ILocationSourceDelegate?) = Unit
    // endregion

    // region listeners and callbacks
    override fun setOnMapLoadedCallback(callback: zzap?) {
        setListener("mapLoaded", callback)
        if (callback != null) main.post {
            loaded = true
            if (listeners["mapLoaded"] === callback) callback.zzb()
        }
    }

    override fun setOnCameraChangeListener(listener: CameraChangeListener?) = setListener("cameraChange", listener)
    override fun setOnCameraIdleListener(listener: zzp?) = setListener("cameraIdle", listener)
    override fun setOnCameraMoveCanceledListener(listener: zzr?) = setListener("cameraMoveCanceled", listener)
    override fun setOnCameraMoveListener(listener: zzt?) = setListener("cameraMove", listener)
    override fun setOnCameraMoveStartedListener(listener: zzv?) = setListener("cameraMoveStarted", listener)
    override fun setOnMarkerClickListener(listener: zzav?) = setListener("markerClick", listener)
    override fun setOnMapClickListener(listener: zzan?) = setListener("mapClick", listener)
    override fun setOnMapLongClickListener(listener: MapLongClickListener?) = setListener("mapLongClick", listener)
    override fun setOnCircleClickListener(listener: CircleClickListener?) = setListener("circleClick", listener)
    override fun setOnGroundOverlayClickListener(listener: zzz?) = setListener("groundOverlayClick", listener)
    override fun setOnIndoorStateChangeListener(listener: zzab?) = setListener("indoorStateChange", listener)
    override fun setOnInfoWindowClickListener(listener: zzad?) = setListener("infoWindowClick", listener)
    override fun setOnInfoWindowCloseListener(listener: zzaf?) = setListener("infoWindowClose", listener)
    override fun setOnInfoWindowLongClickListener(listener: zzah?) = setListener("infoWindowLongClick", listener)
    override fun setOnMarkerDragListener(listener: zzax?) = setListener("markerDrag", listener)
    override fun setOnMyLocationButtonClickListener(listener: zzaz?) = setListener("myLocationButtonClick", listener)
    override fun setOnMyLocationChangeListener(listener: zzbb?) = setListener("myLocationChange", listener)
    override fun setOnMyLocationClickListener(listener: zzbd?) = setListener("myLocationClick", listener)
    override fun setOnPoiClickListener(listener: zzbf?) = setListener("poiClick", listener)
    override fun setOnPolygonClickListener(listener: zzbh?) = setListener("polygonClick", listener)
    override fun setOnPolylineClickListener(listener: zzbj?) = setListener("polylineClick", listener)
    override fun setInfoWindowAdapter(adapter: zzi?) = setListener("infoWindowAdapter", adapter)
    override fun addOnMapCapabilitiesChangedListener(listener: zzal?) = Unit
    override fun removeOnMapCapabilitiesChangedListener(listener: zzal?) = Unit

    /** A tap on [marker], as the user would tap it: the app's click listener answers whether it took it. */
    fun tap(marker: Marker): Boolean = (listeners["markerClick"] as zzav?)?.zzb(marker) ?: false

    override fun getMapAsync(callback: zzat) = whenReady(callback)
    /**
     * The bitmap argument is ignored and a new bitmap of the view's size is drawn, unlike the Maps
     * SDK, which can draw into a bitmap it is given.
     */
    override fun snapshot(callback: zzbw, bitmap: IObjectWrapper?) = snapshotForTest(callback)
    override fun snapshotForTest(callback: zzbw) {
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        main.post { callback.zzb(bitmap) }
    }

    override fun useViewLifecycleWhenInFragment() = true
    override fun getDebugString(name: String): String = ""
    override fun onCreate(state: Bundle) = Unit
    override fun onStart() = Unit
    override fun onResume() = Unit
    override fun onPause() = Unit
    override fun onStop() = Unit
    override fun onDestroy() = destroy()
    override fun onLowMemory() = Unit
    override fun onSaveInstanceState(state: Bundle) = Unit
    override fun onEnterAmbient(state: Bundle) = Unit
    override fun onExitAmbient() = Unit
    override fun asBinder() = this
    // endregion

    /** The UI settings (`IUiSettingsDelegate`): kept as set. */
    class UiSettings : Binder(), IUiSettingsDelegate {
        /**
         * These flags are only stored, and the view has no touch handling, so no gesture, map tap
         * or marker tap reaches a listener except through tap, unlike the Maps SDK, where the
         * settings govern real gestures.
         */
        val enabled = mutableMapOf(
            "compass" to true, "indoorLevelPicker" to true, "mapToolbar" to true, "myLocationButton" to true,
            "rotateGestures" to true, "scrollGestures" to true, "scrollGesturesDuringRotateOrZoom" to true,
            "tiltGestures" to true, "zoomControls" to false, "zoomGestures" to true,
        )

        override fun asBinder() = this
        override fun setAllGesturesEnabled(on: Boolean) {
            listOf("rotateGestures", "scrollGestures", "tiltGestures", "zoomGestures").forEach { enabled[it] = on }
        }

        override fun setCompassEnabled(on: Boolean) { enabled["compass"] = on }
        override fun setIndoorLevelPickerEnabled(on: Boolean) { enabled["indoorLevelPicker"] = on }
        override fun setMapToolbarEnabled(on: Boolean) { enabled["mapToolbar"] = on }
        override fun setMyLocationButtonEnabled(on: Boolean) { enabled["myLocationButton"] = on }
        override fun setRotateGesturesEnabled(on: Boolean) { enabled["rotateGestures"] = on }
        override fun setScrollGesturesEnabled(on: Boolean) { enabled["scrollGestures"] = on }
        override fun setScrollGesturesEnabledDuringRotateOrZoom(on: Boolean) { enabled["scrollGesturesDuringRotateOrZoom"] = on }
        override fun setTiltGesturesEnabled(on: Boolean) { enabled["tiltGestures"] = on }
        override fun setZoomControlsEnabled(on: Boolean) { enabled["zoomControls"] = on }
        override fun setZoomGesturesEnabled(on: Boolean) { enabled["zoomGestures"] = on }
        override fun isCompassEnabled() = enabled.getValue("compass")
        override fun isIndoorLevelPickerEnabled() = enabled.getValue("indoorLevelPicker")
        override fun isMapToolbarEnabled() = enabled.getValue("mapToolbar")
        override fun isMyLocationButtonEnabled() = enabled.getValue("myLocationButton")
        override fun isRotateGesturesEnabled() = enabled.getValue("rotateGestures")
        override fun isScrollGesturesEnabled() = enabled.getValue("scrollGestures")
        override fun isScrollGesturesEnabledDuringRotateOrZoom() = enabled.getValue("scrollGesturesDuringRotateOrZoom")
        override fun isTiltGesturesEnabled() = enabled.getValue("tiltGestures")
        override fun isZoomControlsEnabled() = enabled.getValue("zoomControls")
        override fun isZoomGesturesEnabled() = enabled.getValue("zoomGestures")
    }

    /** The map's view: a plain background with the polylines, circles, markers and own position drawn on it. */
    @SuppressLint("ViewConstructor")
    inner class Placeholder(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onDraw(canvas: Canvas) {
            // No map tiles are drawn: normal and terrain get a plain land colour and every other
            // type, MAP_TYPE_NONE included, gets the aerial colour, unlike the Maps SDK, which
            // shows no base map for MAP_TYPE_NONE.
            canvas.drawColor(if (type == GoogleMap.MAP_TYPE_NORMAL || type == GoogleMap.MAP_TYPE_TERRAIN) LAND else AERIAL)
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            // Polylines are drawn straight with round caps in one colour; geodesic, patterns,
            // caps, joint types and spans are kept but not drawn, unlike the Maps SDK.
            for (line in polylines.filter { it.visible && it.points.size > 1 }.sortedBy { it.zIndex }) {
                val path = Path()
                line.points.map { toScreen(it) }.forEachIndexed { i, p ->
                    if (i == 0) path.moveTo(p.x.toFloat(), p.y.toFloat()) else path.lineTo(p.x.toFloat(), p.y.toFloat())
                }
                paint.color = line.color
                paint.strokeWidth = line.width
                canvas.drawPath(path, paint)
            }
            for (circle in circles.filter { it.visible && it.center != null }) {
                val center = toScreen(circle.center!!)
                val radius = (circle.radius / metresPerPixel(circle.center!!.latitude)).toFloat()
                // Circles get only their fill; stroke colour, width and pattern are not drawn, and
                // circles are not ordered by zIndex, unlike the Maps SDK.
                paint.style = Paint.Style.FILL
                paint.color = circle.fillColor
                canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius, paint)
            }
            paint.style = Paint.Style.FILL
            // Every marker is the same dark grey dot, whatever its icon, anchor, alpha, rotation
            // or flatness, unlike the Maps SDK, which draws the marker's icon.
            for (marker in markers.filter { it.visible }.sortedBy { it.zIndex }) {
                val p = toScreen(marker.position)
                paint.color = Color.DKGRAY
                canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), 6 * density, paint)
            }
            val own = myLocation
            if (own != null) {
                val p = toScreen(LatLng(own.latitude, own.longitude))
                paint.color = OWN_POSITION
                canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), 7 * density, paint)
            }
        }

        private fun metresPerPixel(latitude: Double) =
            EARTH_CIRCUMFERENCE * cos(Math.toRadians(latitude)) / scale()
    }

    companion object {
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f
        private const val EARTH_CIRCUMFERENCE = 40_075_016.686
        private val LAND = Color.rgb(0xEE, 0xEC, 0xE4)
        private val AERIAL = Color.rgb(0x5B, 0x6B, 0x4F)
        private val OWN_POSITION = Color.rgb(0x42, 0x85, 0xF4)

        /** The maps whose view exists now, oldest first. */
        val shown = mutableListOf<StandInGoogleMap>()

        @Suppress("UNCHECKED_CAST")
        private fun <T> nullable(value: Any?): T = value as T

        private fun worldX(longitude: Double) = (longitude + 180.0) / 360.0
        private fun worldY(latitude: Double): Double {
            val lat = Math.toRadians(latitude.coerceIn(-85.05112878, 85.05112878))
            return 0.5 - ln(tan(PI / 4 + lat / 2)) / (2 * PI)
        }

        private fun longitudeAt(x: Double): Double {
            var lng = x * 360.0 - 180.0
            while (lng >= 180.0) lng -= 360.0
            while (lng < -180.0) lng += 360.0
            return lng
        }

        private fun latitudeAt(y: Double) = Math.toDegrees(2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2)
    }
}
