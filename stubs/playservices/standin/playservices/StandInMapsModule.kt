// Stands in for Google Play services' maps module on the device (the map renderer that the served
// play-services-maps SDK loads from Play services): the SDK's SupportMapFragment, MapView,
// MapsInitializer, CameraUpdateFactory and BitmapDescriptorFactory get their delegates from here.
package standin.playservices

import android.content.Context
import android.graphics.Bitmap
import android.os.Binder
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzk
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.StreetViewPanoramaOptions
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapFragmentDelegate
import com.google.android.gms.maps.internal.IMapViewDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate
import com.google.android.gms.maps.internal.zzat
import com.google.android.gms.maps.internal.zzf
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PinConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The SDK's loader of the maps module (`zzcc`, which asks Play services for the module's creator):
 * here the creator is [StandInMapsModule]. Named in src/test/resources/robolectric.properties.
 */
@Implements(className = "com.google.android.gms.maps.internal.zzcc", isInAndroidSdk = false)
class ShadowMapsModuleLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun zza(context: Context, renderer: MapsInitializer.Renderer?): zzf = StandInMapsModule
    }
}

/** The maps module's creator (`zzf`): map fragments and views, camera updates and bitmap descriptors. */
object StandInMapsModule : Binder(), zzf {
    override fun asBinder() = this

    /** The renderer: 1, the legacy one (no native code to load). */
    override fun zzd(): Int = 1

    override fun zze(): ICameraUpdateFactoryDelegate = StandInCameraUpdates

    override fun zzf(activity: IObjectWrapper): IMapFragmentDelegate = MapFragmentDelegate(ObjectWrapper.unwrap(activity) as Context)

    override fun zzg(context: IObjectWrapper, options: GoogleMapOptions?): IMapViewDelegate =
        MapViewDelegate(ObjectWrapper.unwrap(context) as Context, options)

    override fun zzh(activity: IObjectWrapper): IStreetViewPanoramaFragmentDelegate =
        throw UnsupportedOperationException("the stand-in maps module has no Street View")

    override fun zzi(context: IObjectWrapper, options: StreetViewPanoramaOptions?): IStreetViewPanoramaViewDelegate =
        throw UnsupportedOperationException("the stand-in maps module has no Street View")

    override fun zzj(): zzk = StandInBitmapDescriptors

    override fun zzk(context: IObjectWrapper, apiKey: String?) = Unit
    override fun zzl(resources: IObjectWrapper, version: Int) = Unit
    override fun zzm(context: IObjectWrapper, renderer: Int) = Unit
    override fun zzn(context: IObjectWrapper) = Unit
}

/** A SupportMapFragment's map: made with the fragment, shown while the fragment's view exists. */
private class MapFragmentDelegate(activity: Context) : Binder(), IMapFragmentDelegate {
    private val map = StandInGoogleMap(activity, null)

    override fun asBinder() = this
    override fun onInflate(activity: IObjectWrapper, options: GoogleMapOptions?, state: Bundle) {
        options?.let { map.applyOptions(it) }
    }

    override fun onCreate(state: Bundle) = Unit
    override fun onCreateView(inflater: IObjectWrapper, container: IObjectWrapper, state: Bundle): IObjectWrapper {
        (map.view.parent as? ViewGroup)?.removeView(map.view)
        map.attach()
        return ObjectWrapper.wrap(map.view)
    }

    override fun getMap(): IGoogleMapDelegate = map
    override fun getMapAsync(callback: zzat) = map.whenReady(callback)
    override fun isReady() = true
    override fun getDebugString(name: String): String = ""
    override fun onStart() = Unit
    override fun onResume() = Unit
    override fun onPause() = Unit
    override fun onStop() = Unit
    override fun onDestroyView() = map.detach()
    override fun onDestroy() = map.destroy()
    override fun onLowMemory() = Unit
    override fun onSaveInstanceState(state: Bundle) = Unit
    override fun onEnterAmbient(state: Bundle) = Unit
    override fun onExitAmbient() = Unit
}

/** A MapView's map. */
private class MapViewDelegate(context: Context, options: GoogleMapOptions?) : Binder(), IMapViewDelegate {
    private val map = StandInGoogleMap(context, options).also { it.attach() }

    override fun asBinder() = this
    override fun getView(): IObjectWrapper = ObjectWrapper.wrap(map.view)
    override fun getMap(): IGoogleMapDelegate = map
    override fun getMapAsync(callback: zzat) = map.whenReady(callback)
    override fun onCreate(state: Bundle) = Unit
    override fun onStart() = Unit
    override fun onResume() = Unit
    override fun onPause() = Unit
    override fun onStop() = Unit
    override fun onDestroy() = map.destroy()
    override fun onLowMemory() = Unit
    override fun onSaveInstanceState(state: Bundle) = Unit
    override fun onEnterAmbient(state: Bundle) = Unit
    override fun onExitAmbient() = Unit
}

/**
 * Camera updates (`CameraUpdateFactory`): each one is the camera position it leads to from the
 * map's current one, worked out by the map it is applied to.
 */
object StandInCameraUpdates : Binder(), ICameraUpdateFactoryDelegate {
    /** A camera update: the camera position [map] goes to. */
    fun interface Update {
        fun from(map: StandInGoogleMap): CameraPosition
    }

    private fun update(update: Update): IObjectWrapper = ObjectWrapper.wrap(update)

    override fun asBinder() = this
    override fun newCameraPosition(position: CameraPosition): IObjectWrapper = update { position }
    override fun newLatLng(target: LatLng): IObjectWrapper = update { it.camera.with(target = target) }
    override fun newLatLngZoom(target: LatLng, zoom: Float): IObjectWrapper =
        update { it.camera.with(target = target, zoom = zoom) }

    override fun newLatLngBounds(bounds: LatLngBounds, padding: Int): IObjectWrapper =
        update { it.fit(bounds, it.width, it.height, padding) }

    override fun newLatLngBoundsWithSize(bounds: LatLngBounds, width: Int, height: Int, padding: Int): IObjectWrapper =
        update { it.fit(bounds, width, height, padding) }

    override fun scrollBy(x: Float, y: Float): IObjectWrapper = update { it.scrolled(x, y) }
    override fun zoomIn(): IObjectWrapper = update { it.camera.with(zoom = it.camera.zoom + 1) }
    override fun zoomOut(): IObjectWrapper = update { it.camera.with(zoom = it.camera.zoom - 1) }
    override fun zoomBy(amount: Float): IObjectWrapper = update { it.camera.with(zoom = it.camera.zoom + amount) }
    override fun zoomByWithFocus(amount: Float, x: Int, y: Int): IObjectWrapper =
        update { it.zoomedAround(amount, x, y) }

    override fun zoomTo(zoom: Float): IObjectWrapper = update { it.camera.with(zoom = zoom) }
}

/** A copy of this camera position with the given parts changed. */
fun CameraPosition.with(
    target: LatLng = this.target,
    zoom: Float = this.zoom,
    tilt: Float = this.tilt,
    bearing: Float = this.bearing,
) = CameraPosition(target, zoom.coerceIn(StandInGoogleMap.MIN_ZOOM, StandInGoogleMap.MAX_ZOOM), tilt, bearing)

/**
 * Marker icons (`BitmapDescriptorFactory`): each is what it was made from (a bitmap, a resource, a
 * file or asset name, a hue), kept as [Icon].
 */
object StandInBitmapDescriptors : Binder(), zzk {
    /** A marker icon: what it was made from. */
    data class Icon(val kind: String, val source: Any?)

    private fun icon(kind: String, source: Any?): IObjectWrapper = ObjectWrapper.wrap(Icon(kind, source))

    override fun asBinder() = this
    override fun zzd() = icon("defaultMarker", null)
    override fun zze(hue: Float) = icon("defaultMarker", hue)
    override fun zzf(asset: String?) = icon("asset", asset)
    override fun zzg(bitmap: Bitmap?) = icon("bitmap", bitmap)
    override fun zzh(file: String?) = icon("file", file)
    override fun zzi(path: String?) = icon("path", path)
    override fun zzj(pin: PinConfig?) = icon("pin", pin)
    override fun zzk(resource: Int) = icon("resource", resource)
}
