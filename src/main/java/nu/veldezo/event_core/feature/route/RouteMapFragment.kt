/*
 * Shows a race route on a Google Map and moves the camera either to fit the whole route or to
 * follow the device's location. In onViewCreated the buttons, the bottom sheet and the view-model
 * observers are wired up, and then setupMap is started in the view's coroutine scope. setupMap
 * assigns map and routeCameraController only once the map has fully loaded, so camera moves asked
 * for before then do nothing. Location following runs from ensureLocationEnabled through the
 * permission launchers to startLocationUpdates and locationCallback. It stops in onPause or when
 * the TOP_DOWN view mode is chosen. Fragment results sent by the bottom sheets switch the mode or
 * expand the POI sheet.
 */
package nu.veldezo.event_core.feature.route

import app.analytics.AnalyticsParams
import android.Manifest
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import nu.veldezo.event_core.data.model.Race
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import permission.LocationPermissions as LocationPermissionHelper
import app.tracking.RouteCameraController
import nu.veldezo.event_core.databinding.FragmentRouteMapBinding
import nu.veldezo.event_core.feature.tracking.MapType
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.global.Feature
import app.route.listeners.TrackingViewModel
import app.session.Clock as ThemeColors
import extensions.lazyNavController
import extensions.resolveColorAttribute as obtainThemeColor
import extensions.observeNotNull
import extensions.viewBinding
import style.setItemColors as tintMenu

/**
 * Hilt injects the fragment. map, routeCameraController and bottomSheetBehavior stay null until
 * their setup code has run.
 */
@AndroidEntryPoint
class RouteMapFragment : Hilt_RouteMapFragment() {
    // region Properties
    val binding by viewBinding(FragmentRouteMapBinding::bind) { }
    val viewModel: TrackingViewModel by viewModels()
    private val navController by lazyNavController()
    /**
     * Cached from viewModel.mapType and read by RouteCameraController through the { mapType }
     * lambda, so the controller always sees the latest value without being rebuilt.
     */
    private var mapType: MapType = MapType.STANDARD
    private val pendingRequests = LinkedHashSet<Any>()
    private val mapArgs by lazy { requireArguments() }
    private val localArgs by lazy { arguments }

    /**
     * Granting either fine or coarse location counts as success and re-enters
     * ensureLocationEnabled, which now gets past its permission check. If every permission is
     * denied, the rationale dialog is shown instead.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            if (results.values.any { it }) {
                ensureLocationEnabled()
            } else {
                showPermissionRationale()
            }
        }
    /**
     * Launched only from the rationale dialog's grant button. On denial it just shows the disabled
     * location icon rather than the rationale again, so the user is not caught in a loop of
     * dialogs.
     */
    private val locationSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            if (results.values.any { it }) {
                ensureLocationEnabled()
            } else {
                updateMyLocationIcon(false)
            }
        }
    /**
     * Interval and fastest interval are equal, so fixes arrive at most once every 2500 ms, at high
     * accuracy.
     */
    private val locationRequest = LocationRequest.create().apply {
        interval = 2500
        fastestInterval = 2500
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * This same object is passed to requestLocationUpdates and to removeLocationUpdates, and
     * removal matches it by identity. Each new fix recentres the camera.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let { moveCameraTo(it) }
        }
    }

    private val trackingArgs by lazy { activity?.intent?.extras }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Null until setupMap finishes, so moveCameraTo and fitBoundsToRoute do nothing before the map
     * is ready.
     */
    private var map: GoogleMap? = null
    private var routeCameraController: RouteCameraController? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle results from fragments
        setFragmentResultListener("request_selected_race") { _, _ ->
            onMapViewModeChanged(MapViewMode.TOP_DOWN)
        }

        // The POI sheet starts hidden (see onViewCreated) and is only opened by this result.
        setFragmentResultListener("request_selected_poi") { _, _ ->
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Resets the bottom nav to its unchecked_default item once a sheet has closed.
        setFragmentResultListener("sheet_closed") { _, _ ->
            binding.bottomNav.selectedItemId = R.id.unchecked_default
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Records a view event with the analytics tracker each time the view is created, not only
        // on first creation.
        viewModel.analyticsManager.tracker.track(C1_2("live_tracking_view", AnalyticsParams()))

        // Keep the screen on while viewing the map
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Apply the system bar insets to the root view
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top inset is applied as padding, and the insets are returned unconsumed so
            // child views still receive them.
            root.updatePadding(top = systemBars.top)
            insets
        }

        binding.fabLocation.setOnClickListener {
            navController.navigateUp()
        }

        // Routes
        binding.fabRoute.setOnClickListener {
            // Open bottom sheet with list of routes
            navController.navigate(
                RouteMapFragmentDirections.gotoBottomSheetRaces()
            )
        }

        // Bottom nav
        binding.bottomNav.itemRippleColor = ThemeColors.rippleColor()
        binding.fabMyLocation.imageTintList = ThemeColors.iconTint()

        // Hidden at first, so the sheet appears only when a POI result arrives.
        bottomSheetBehavior =
            BottomSheetBehavior.from(binding.poiBottomSheet.root).apply {
                addBottomSheetCallback(bottomSheetCallback)
                state = BottomSheetBehavior.STATE_HIDDEN
            }

        binding.bottomNav.tintMenu(ThemeColors.primaryColor(), requireContext().obtainThemeColor(R.attr.colorOnBackground))

        // Returning true only for unchecked_default means tapping any other item does not make it
        // the selected item.
        binding.bottomNav.setOnItemSelectedListener {
            it.itemId == R.id.unchecked_default
        }

        binding.bottomNav.selectedItemId = R.id.unchecked_default

        // Zoom to fit markers and route
        binding.fabZoom.setOnClickListener {
            (viewModel.race.value as Race?)?.let {
                // Does nothing when no race is selected or its route has no points.
                fitBoundsToRoute(it.routeCoordinates())
            }
        }

        // Refresh map elements
        binding.fabRefresh.setOnClickListener {
            viewModel.refreshData()
        }

        // When the feature is off, the weather compose view gets no content.
        if (Feature.WEATHER.isEnabled()) {
            binding.weatherCompose.apply {
                // The composition is disposed together with the view's lifecycle, so a recreated
                // view builds a fresh one.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    WeatherCompose()
                }
            }
        }

        with(binding.composeView) {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AdventureModeCompose()
            }
        }

        binding.fabMyLocation.setOnClickListener {
            ensureLocationEnabled()
        }

        // Runs each time the view is created, including when returning from the back stack.
        viewModel.refreshData()

        viewModel.refreshProfile()

        // observeNotNull skips nulls, so mapType keeps its last non-null value and starts as
        // STANDARD.
        viewModel.mapType.observeNotNull(viewLifecycleOwner) {
            mapType = it
        }

        // Handle incoming data
        viewModel.races.observe(viewLifecycleOwner) {
            (viewModel.race.value as Race?)?.let { race ->
                fitBoundsToRoute(race.routeCoordinates())
            }
        }

        // Location events from the view model move the camera the same way device fixes do.
        viewModel.locationEvent.observe(viewLifecycleOwner) {
            moveCameraTo(it)
        }

        viewModel.myLocationEnabled.observe(viewLifecycleOwner) {
            updateMyLocationIcon(it)
        }

        // Set up the map asynchronously, in the view's scope: it is cancelled when the view is destroyed
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the map is loaded. Because of the view's scope, a destroyed view
            // cancels the waiting coroutine.
            setupMap()
        }
    }

    private fun hasLocationPermission(showRationale: Boolean = false): Boolean =
        LocationPermissionHelper.checkLocationPermission(requireContext(), showRationale)

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the icon reflects permission changes the user made in system
        // settings while away.
        updateMyLocationIcon(hasLocationPermission())
    }

    override fun onPause() {
        super.onPause()

        // Updates stop whenever the fragment pauses. onResume does not restart them, so following
        // resumes only after a FAB tap or a mode change.
        LocationServices.getFusedLocationProviderClient(requireContext())
            .removeLocationUpdates(locationCallback)
    }

    override fun onDestroyView() {
        // Keep the screen on only while the map is shown
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The flag is cleared before super so that requireActivity still refers to the same window
        // that had it set.
        super.onDestroyView()
    }
    // endregion

    // region Map
    private fun ensureLocationEnabled() {
        // The permission result comes back through permissionLauncher, which calls this method
        // again once permission is granted.
        if (!hasLocationPermission()) {
            requestLocationPermission()
            return
        }

        startLocationUpdates()
        // Updates are already requested before this check. The icon then shows whether the
        // device's location settings are on, as reported by the helper's callback.
        LocationPermissionHelper.checkLocationSettings(requireContext()) { enabled ->
            updateMyLocationIcon(enabled)
        }
    }

    /**
     * TOP_DOWN fits the selected route and stops location updates. Every other mode
     * starts following the user's location.
     */
    fun onMapViewModeChanged(viewMode: MapViewMode) {
        // The mode is stored in the view model before the camera changes, so other observers see
        // the new mode first.
        viewModel.setMapViewMode(viewMode)

        if (viewMode == MapViewMode.TOP_DOWN) {
            (viewModel.race.value as Race?)?.let {
                fitBoundsToRoute(it.routeCoordinates())
            }
            // Stopping updates keeps new fixes from pulling the camera away from the fitted route.
            LocationServices.getFusedLocationProviderClient(requireContext())
                .removeLocationUpdates(locationCallback)
            return
        }

        ensureLocationEnabled()
    }

    /**
     * Builds a camera at zoom 18, tilted 45 degrees and rotated to the fix's bearing. For example,
     * a bearing of 90 puts east at the top of the screen, and a fix with no bearing gives 0, which
     * keeps north up.
     */
    private fun moveCameraTo(location: Location) {
        map?.let { map ->
            val newCameraPosition = CameraUpdateFactory.newCameraPosition(
                CameraPosition(LatLng(location.latitude, location.longitude), 18f, 45f, location.bearing)
            )
            map.animateCamera(newCameraPosition)
        }
    }

    private fun requestLocationPermission() {
        if (!hasLocationPermission()) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    private fun startLocationUpdates() {
        if (hasLocationPermission()) {
            // Callbacks are delivered on the main looper, so moveCameraTo touches the map on the
            // UI thread.
            LocationServices.getFusedLocationProviderClient(requireContext())
                .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())!!
        } else {
            requestLocationPermission()
        }
    }

    private fun showPermissionRationale() {
        MaterialAlertDialogBuilder(requireContext()).apply {
            setIcon(R.drawable.ic_signal)
            setTitle(R.string.route_gps_tracking_permission_rationale_title)
            setMessage(R.string.route_gps_tracking_permission_rationale_message)
            setPositiveButton(R.string.gps_tracking_permission_rationale_grant) { _, _ ->
                // Request the permissions via a system dialog
                locationSettingsLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
            // Cancel only dismisses the dialog, leaving the icon as it is.
            setNegativeButton(R.string.general_cancel, null)
            show()
        }
    }
    // endregion

    // region Route map
    private suspend fun setupMap() {
        // The map fragment is obtained from the container view that the binding exposes as
        // mapFragment.
        val mapFragment = binding.mapFragment.getFragment<SupportMapFragment>()
        // There are two waits: getMapAsync delivers the map object, then the loaded callback
        // signals that tiles are drawn. Configuration and assignment happen only after both.
        val googleMap = suspendCancellableCoroutine<GoogleMap> { continuation ->
            mapFragment.getMapAsync { continuation.resume(it) }
        }
        // Wait until the map has finished loading
        suspendCancellableCoroutine<Unit> { continuation ->
            googleMap.setOnMapLoadedCallback { continuation.resume(Unit) }
        }

        // If the fragment is no longer attached, the style step is skipped while the rest of the
        // setup continues.
        context?.let {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(it, R.raw.map_style_no_icons))
        }
        googleMap.setBuildingsEnabled(false)
        // Returning false keeps the map's default marker behaviour, which shows the info window
        // and centres on the marker.
        googleMap.setOnMarkerClickListener { false }
        val uiSettings = googleMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false

        // Assigned only after configuration, so any earlier camera call sees null and is ignored.
        map = googleMap
        // When the controller reports itself inactive, the map falls back to the TOP_DOWN route
        // view.
        routeCameraController = RouteCameraController(
            googleMap,
            viewModel::openRaceTicker,
            viewModel::openHighlightTicker,
            { mapType },
            { active -> if (!active) onMapViewModeChanged(MapViewMode.TOP_DOWN) }
        )

        // The my-location layer needs permission. Without it, a request is made, and its result
        // goes through ensureLocationEnabled.
        if (hasLocationPermission()) {
            map?.isMyLocationEnabled = true
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Builds the smallest bounds that contain every point and animates to them over 500 ms with
     * 100 px padding. An empty list changes nothing.
     */
    private fun fitBoundsToRoute(points: List<LatLng>) {
        points.takeUnless { it.isEmpty() }?.let { routePoints ->
            if (routePoints.isEmpty()) {
                null
            } else {
                val builder = LatLngBounds.Builder()
                for (point in routePoints) {
                    builder.include(point)
                }
                builder.build()
            }
        }?.let { bounds ->
            if (map == null) {
                // Returns from fitBoundsToRoute itself, not just from the lambda.
                return
            }

            map?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, 100), 500, null
            )
        }
    }
    // endregion

    // region Util
    private fun updateMyLocationIcon(enabled: Boolean) {
        binding.fabMyLocation.setImageResource(
            if (enabled) {
                R.drawable.ic_my_location_circle
            } else {
                R.drawable.ic_my_location_disabled_circle
            }
        )
    }
    // endregion
}
