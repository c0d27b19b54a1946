/*
 * Runs a live race-tracking map screen: it waits for the embedded Google map to finish loading,
 * configures it, and then hands it to the camera, ticker and style helpers. onCreate registers
 * fragment-result listeners once per fragment instance and can start tracking right away.
 * onViewCreated builds the views, button listeners, Compose overlays and LiveData observers
 * against the view lifecycle, so they are rebuilt each time the view is recreated. Location
 * updates go from the fused location client into the single locationCallback; requestLocation
 * starts them and onPause stops them. The ticker's handler is drained in onPause when the fragment
 * is being removed, and again in onDestroy.
 */
package nu.veldezo.event_core.feature.tracking

import app.analytics.EventProperties
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentTrackingMapBinding
import events.tracx.jungfraumarathon.R
import extensions.lazyNavController
import extensions.observeNotNull
import extensions.resolveColorAttribute
import extensions.viewBinding
import extensions.viewLifecycleScope
import gps.GpsStateProvider
import app.chart.RoleSelectionTracker
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import maps.MapHelper
import maps.MapLoadedCallback
import app.chart.MapReadyCallback
import nu.veldezo.event_core.global.Feature
import permission.LocationPermissions
import app.session.Clock as ThemeColors
import app.tracking.LoadRaceCoroutine
import app.tracking.LoadWeatherCoroutine
import app.tracking.MapStyleHolder
import app.tracking.ObserveStateCoroutine
import app.tracking.RacePollCollector
import app.tracking.RaceTickerManager
import app.tracking.RaceTrackingViewModel
import app.tracking.RouteCameraController
import trackingmap.TrackingBottomSheetCallback
import app.tracking.TrackingDialogClickListener
import locationupdates.LocationCallbackTarget as TrackingLocationCallback
import app.tracking.TrackingMapClickListener
import trackingmap.TrackingMapContent
import trackingmap.TrackingMapFragmentArgs
import trackingmap.TrackingMapHandler
import trackingmap.TrackingMapListener
import app.tracking.TrackingMapObserveJob
import app.tracking.TrackingMapResultListener
import trackingmap.TrackingMapSupplier
import app.tracking.TrackingViewModel
import trackingui.TrackingStateObserver
import app.livedata.combineLatest
import utils.onFragmentResult
import style.setItemColors

/**
 * Fragment showing the live tracking map; handles location permission requests and location updates.
 */
@AndroidEntryPoint
class TrackingMapFragment : Hilt_TrackingMapFragment() {

    @Inject
    lateinit var mapHelper: MapHelper

    /**
     * Null until onMapLoaded has obtained a fully loaded map, so readers must handle null.
     */
    var map: GoogleMap? = null

    /**
     * Assigned only in onMapLoaded; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var routeCameraController: RouteCameraController

    /**
     * Set in onViewCreated from the POI sheet container; null before the first view exists.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    @Inject
    lateinit var roleSelectionTracker: RoleSelectionTracker

    val binding by viewBinding(FragmentTrackingMapBinding::bind, TrackingMapHandler(this, 1))
    /**
     * Both view models are scoped to this fragment, so they outlive view recreation but not the
     * fragment itself.
     */
    val raceViewModel: RaceTrackingViewModel by viewModels()
    val viewModel: TrackingViewModel by viewModels()

    val navController by lazyNavController()

    val args: TrackingMapFragmentArgs by navArgs()

    var mapType = MapType.STANDARD

    /**
     * LinkedHashSet keeps insertion order and ignores duplicate additions.
     */
    val selectedItems = LinkedHashSet<Any>()

    /**
     * Nullable and created on first access; onMapLoaded skips all style wiring when it yields
     * null.
     */
    val mapStyleHolder: MapStyleHolder? by lazy(TrackingMapSupplier(this, 1))

    /**
     * Created lazily on first access, so onDestroy builds it if nothing used it earlier.
     */
    val tickerManager: RaceTickerManager by lazy(TrackingMapSupplier(this, 2))

    /**
     * Read once when the fragment is constructed; later changes to the flag are not seen by this
     * instance.
     */
    val weatherEnabled = Feature.WEATHER.isEnabled

    /**
     * Activity result launchers must be registered before the fragment is created, which is why
     * both are field initializers; the two use the same contract but hand results to different
     * listeners.
     */
    val requestLocationLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), TrackingMapListener(this, 3))

    val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), TrackingMapListener(this, 4))

    /**
     * With interval and fastest interval both 2500 ms, updates arrive about every 2.5 seconds and
     * no faster, even when other apps request more often.
     */
    val locationRequest: LocationRequest = LocationRequest.create().also { request ->
        request.interval = 2500L
        request.fastestInterval = 2500L
        request.priority = Priority.PRIORITY_HIGH_ACCURACY
    }

    /**
     * One instance is kept so removeLocationUpdates can unregister exactly the object passed to
     * requestLocationUpdates.
     */
    val locationCallback = TrackingLocationCallback(0, this)

    val gpsStateProvider: GpsStateProvider by lazy(TrackingMapSupplier(this, 3))

    /**
     * Kept as a field so the same instance is added to every new bottom sheet behavior.
     */
    val bottomSheetCallback = TrackingBottomSheetCallback(0, this)

    /**
     * Always clears the POI selection first. A raceId of -1 means no race: selectRace(-1) only
     * clears the POI, while selectRace(42) stores 42 as the last race, switches to CHASE mode and
     * then feeds 42 into raceIdSource.
     */
    fun selectRace(raceId: Long) {
        // Reset POI selection
        raceViewModel.selectPoi(null)

        val selectedRaceId = raceId.takeIf { it != -1L }

        if (selectedRaceId != null) {
            // Load selected race
            raceViewModel.lastRaceId.value = selectedRaceId
            // postValue delivers on the main thread later, so observers of modeFlow see CHASE only
            // after this method has returned.
            raceViewModel.modeFlow.postValue(MapViewMode.CHASE)
            raceViewModel.setViewMode(MapViewMode.CHASE)
            raceViewModel.raceIdSource.value = selectedRaceId
        }
    }

    /**
     * Must run in a coroutine; it suspends first until the map fragment hands over its GoogleMap,
     * and then until the map reports that it has loaded. Only after that are the style, listeners,
     * camera controller, ticker, own-location layer and style holder set up.
     */
    suspend fun onMapLoaded() {
        val mapFragment = binding.map.getFragment<SupportMapFragment>()
        val googleMap = suspendCancellableCoroutine<GoogleMap> { continuation ->
            mapFragment.getMapAsync(MapReadyCallback(continuation, 2))
        }
        // suspendCoroutine is not cancellable, so cancelling the caller does not end this wait; it
        // ends only when the loaded callback resumes it.
        suspendCoroutine<Unit> { continuation ->
            googleMap.setOnMapLoadedCallback(MapLoadedCallback(continuation, 2))
        }

        // The fragment can detach while suspended above, so context may now be null; in that case
        // this style step is skipped.
        val mapContext = context
        if (mapContext != null) {
            // Load custom map style without places/POI
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapContext, R.raw.map_style_no_icons))
        }
        googleMap.setBuildingsEnabled(false)
        googleMap.setOnMarkerClickListener(TrackingMapListener(this, 0))

        val uiSettings = googleMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false

        googleMap.setOnCameraMoveListener(TrackingMapListener(this, 1))

        googleMap.setOnCameraMoveStartedListener(TrackingMapListener(this, 2))
        // The map is published only after its listeners and settings are in place.
        map = googleMap
        // The controller receives the view model's ticker openers as method references, so it
        // calls into raceViewModel directly.
        routeCameraController = RouteCameraController(
            googleMap,
            raceViewModel::openRaceTicker,
            raceViewModel::openHighlightTicker,
            TrackingMapSupplier(this, 0),
            TrackingMapHandler(this, 0)
        )

        val ticker = tickerManager
        if (ticker != null) {
            ticker.map = googleMap
            // A ticker that is already running is restarted so it continues on the newly assigned
            // map.
            if (ticker.active) {
                ticker.stop()
                ticker.start()
            }
        }

        // Show own location when permitted, otherwise ask for permission
        if (hasLocationPermission(false)) {
            // Enabling the own-location layer requires the permission just checked; without it the
            // map throws a SecurityException.
            map?.isMyLocationEnabled = true
        } else if (!hasLocationPermission(false)) {
            requestLocationLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }

        // The same raw style is loaded again through the holder's own context and stored on the
        // holder along with the map.
        val styleHolder = mapStyleHolder
        if (styleHolder != null) {
            styleHolder.map = googleMap
            val holderContext = styleHolder.context
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(holderContext, R.raw.map_style_no_icons))
            styleHolder.style = MapStyleOptions.loadRawResourceStyle(holderContext, R.raw.map_style_no_icons)
        }
    }

    /**
     * Checks in this order: rationale first, then a permission request, then GPS state, and only
     * if none applies the callback. For example, with permission granted and GPS off, the GPS
     * dialog is shown and callback is not run. With no permission, requestPermission false and GPS
     * on, callback runs.
     */
    fun onLocationPermissionResult(requestPermission: Boolean, callback: () -> Unit) {
        val hasPermission = hasLocationPermission(true)
        val showRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)

        // requireContext throws IllegalStateException if the fragment is not attached.
        val gpsEnabled = gpsStateProvider.isGpsEnabled(requireContext())

        when {
            showRationale -> showLocationRationale()

            !hasPermission && requestPermission -> {
                if (!hasLocationPermission(true)) {
                    requestPermissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    )
                }
            }

            !gpsEnabled -> {
                val builder = MaterialAlertDialogBuilder(requireContext())
                builder.setIcon(R.drawable.ic_signal)
                builder.setTitle(R.string.profile_setup_gps_enable_gps)
                builder.setMessage(R.string.profile_setup_gps_description)
                builder.setPositiveButton(R.string.profile_setup_gps_enable_gps, TrackingDialogClickListener(this, 4))
                // A null listener makes Cancel only dismiss the dialog.
                builder.setNegativeButton(R.string.general_cancel, null)
                builder.show()
            }

            else -> callback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate rather than onViewCreated, so each key gets one listener per
        // fragment instance.
        onFragmentResult("request_selected_race", TrackingMapResultListener(this, 1))
        onFragmentResult("request_selected_poi", TrackingMapResultListener(this, 2))
        onFragmentResult("sheet_closed", TrackingMapResultListener(this, 0))

        // Tracking requested through the arguments: GPS has to be enabled first
        if (args.startTracking) {
            // With GPS off, the system location settings are opened and tracking is not started
            // here; nothing in this method starts it after the user returns.
            if (!gpsStateProvider.isGpsEnabled(requireContext())) {
                // Open system GPS settings
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                return
            }
            // removeLocationUpdates is passed as a function reference, so the view model can stop
            // this fragment's updates.
            viewModel.startLocationUpdates(::removeLocationUpdates)
        }
    }

    /**
     * Repeats the ticker teardown from onPause to cover destruction when isRemoving was false
     * during pause.
     */
    override fun onDestroy() {
        super.onDestroy()
        val ticker = tickerManager
        val handler = ticker.handler
        ticker.stop()
        // The pending runnable is removed explicitly before all callbacks and messages on the
        // handler are cleared.
        val pendingUpdate = ticker.pendingUpdate
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate)
        }
        ticker.pendingUpdate = null
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        // Undoes the keep-screen-on flag added in onViewCreated, before the view is torn down.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    /**
     * Each pause stops location updates, drops the race source and marker cache, and cancels the
     * view model's location job. The ticker keeps running unless the fragment is being removed.
     */
    override fun onPause() {
        super.onPause()
        removeLocationUpdates()
        raceViewModel.raceIdSource.value = null
        raceViewModel.markerCache.clear()
        viewModel.locationJob?.cancel(null)
        viewModel.locationJob = null
        if (isRemoving) {
            val ticker = tickerManager
            val handler = ticker.handler
            ticker.stop()
            val pendingUpdate = ticker.pendingUpdate
            if (pendingUpdate != null) {
                handler.removeCallbacks(pendingUpdate)
            }
            ticker.pendingUpdate = null
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logged on every view creation, including after returning from the back stack.
        raceViewModel.analytics.tracker.track(C1_2("live_tracking_view", EventProperties()))
        // Keeps the display on while the map is shown.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, TrackingMapListener(this, 5))

        binding.tickerButton.visibility = View.VISIBLE
        binding.raceButton.visibility = View.VISIBLE
        binding.backButton.setOnClickListener(TrackingMapClickListener(this, 0))
        val locationButton = binding.locationButton
        locationButton.imageTintList = ThemeColors.primaryTint()
        locationButton.setOnClickListener(TrackingMapClickListener(this, 1))
        binding.mapTypeButton.setOnClickListener(TrackingMapClickListener(this, 2))
        binding.searchButton.setOnClickListener(TrackingMapClickListener(this, 3))
        binding.filterButton.setOnClickListener(TrackingMapClickListener(this, 12))
        binding.bottomNavigation.itemRippleColor = ThemeColors.rippleTint()
        binding.progressContainer.backgroundTintList = ThemeColors.primaryTint()
        binding.progress.indeterminateTintList = ThemeColors.primaryTint()

        // Each composition is disposed when the view tree lifecycle is destroyed, which matches
        // the fragment's view lifecycle.
        val compositionStrategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        val composeTop = binding.composeTop
        composeTop.setViewCompositionStrategy(compositionStrategy)
        composeTop.setContent { TrackingMapContent(this@TrackingMapFragment, 1) }

        // BottomSheetBehavior.from throws IllegalArgumentException unless the container is a child
        // of a CoordinatorLayout with a bottom sheet behavior. The sheet starts hidden.
        val behavior = BottomSheetBehavior.from(binding.poiBottomSheet.container as ConstraintLayout)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior = behavior

        val bottomNavigation = binding.bottomNavigation
        bottomNavigation.setItemColors(
            ThemeColors.primaryColor(),
            requireContext().resolveColorAttribute(R.attr.colorOnBackground)
        )
        bottomNavigation.setOnItemSelectedListener(TrackingMapListener(this, 6))
        binding.bottomNavigation.selectedItemId = R.id.unchecked_default

        binding.shareButton.setOnClickListener(TrackingMapClickListener(this, 4))
        binding.participantsButton.setOnClickListener(TrackingMapClickListener(this, 5))
        binding.poiButton.setOnClickListener(TrackingMapClickListener(this, 6))
        binding.weatherButton.setOnClickListener(TrackingMapClickListener(this, 7))
        binding.zoomInButton.setOnClickListener(TrackingMapClickListener(this, 8))
        binding.zoomOutButton.setOnClickListener(TrackingMapClickListener(this, 9))
        binding.compassButton.setOnClickListener(TrackingMapClickListener(this, 10))
        binding.closeButton.setOnClickListener(TrackingMapClickListener(this, 11))
        binding.raceButton.setOnClickListener(TrackingMapClickListener(this, 13))
        binding.tickerButton.setOnClickListener(TrackingMapClickListener(this, 14))
        binding.centerButton.setOnClickListener(TrackingMapClickListener(this, 15))

        // The weather composition is created only when the feature flag was on at construction
        // time.
        if (weatherEnabled) {
            val composeWeather = binding.composeWeather
            composeWeather.setViewCompositionStrategy(compositionStrategy)
            composeWeather.setContent { TrackingMapContent(this@TrackingMapFragment, 2) }
        }

        val composeOverlay = binding.composeOverlay
        composeOverlay.setViewCompositionStrategy(compositionStrategy)
        composeOverlay.setContent { TrackingMapContent(this@TrackingMapFragment, 0) }

        // These jobs run in the view lifecycle scope, so they end with the view and are launched
        // again each time a new view is created.
        viewLifecycleScope.launch(block = LoadRaceCoroutine(raceViewModel, null))
        viewLifecycleScope.launch(block = RacePollCollector(raceViewModel, null))
        viewLifecycleScope.launch(block = ObserveStateCoroutine(raceViewModel, null))
        viewLifecycleScope.launch(block = LoadWeatherCoroutine(raceViewModel, null))

        // All observers are bound to viewLifecycleOwner, so they are removed with the view and
        // added again in the next onViewCreated.
        raceViewModel.selectedRace.observeNotNull(viewLifecycleOwner, TrackingStateObserver(1, this))
        raceViewModel.visiblePois.observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 2)))
        raceViewModel.raceRoute.observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 3)))
        raceViewModel.viewMode.asLiveData().observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 8)))
        viewModel.trackingMode.observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 4)))
        viewModel.trackingEvents.observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 5)))
        // Emits whenever either source changes, pairing the latest tracking state with the latest
        // race-selection state.
        combineLatest(viewModel.isTracking, raceViewModel.isRaceSelected)
            .observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 6)))
        viewModel.trackingStats.observe(viewLifecycleOwner, Observer(TrackingMapHandler(this, 7)))

        viewLifecycleScope.launch(block = TrackingMapObserveJob(this, null))
    }

    /**
     * Delegates to LocationPermissions with the request flag passed through unchanged;
     * requireContext throws if detached.
     */
    fun hasLocationPermission(request: Boolean): Boolean {
        val context = requireContext()
        return LocationPermissions.isGranted(context, request)
    }

    /**
     * Stop requesting location updates.
     */
    fun removeLocationUpdates() {
        // Unregisters the shared callback; updates requested through any other callback object are
        // not affected.
        LocationServices.getFusedLocationProviderClient(requireContext()).removeLocationUpdates(locationCallback)
    }

    /**
     * Request location permission, if necessary, and start requesting location updates.
     */
    fun requestLocation() {
        // With permission, updates are requested on the main looper, so locationCallback runs on
        // the UI thread. Without it, the fine and coarse permission request is launched, and its
        // result goes to the launcher's listener.
        if (hasLocationPermission(false)) {
            val client = LocationServices.getFusedLocationProviderClient(requireContext())
            val callback = locationCallback
            val mainLooper = Looper.getMainLooper()
            client.requestLocationUpdates(locationRequest, callback, mainLooper)
            return
        }

        if (!hasLocationPermission(false)) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            requestLocationLauncher.launch(permissions)
        }
    }

    /**
     * Shows a one-button network error dialog; OK only dismisses it.
     */
    fun showNetworkError() {
        val ctx = requireContext()
        val builder = MaterialAlertDialogBuilder(ctx)
        builder.setIcon(R.drawable.ic_reset)
        builder.setTitle(R.string.general_oops)
        builder.setMessage(R.string.network_error_generic)
        builder.setPositiveButton(ctx.getString(R.string.general_ok), null)
        builder.show()
    }

    /**
     * Explains why location access is needed. Its positive button hands off to
     * TrackingDialogClickListener, and Cancel only dismisses it.
     */
    fun showLocationRationale() {
        val ctx = requireContext()
        val builder = MaterialAlertDialogBuilder(ctx)
        builder.setIcon(R.drawable.ic_signal)
        builder.setTitle(R.string.gps_tracking_permission_rationale_title)
        builder.setMessage(R.string.gps_tracking_permission_rationale_message)
        builder.setPositiveButton(R.string.gps_tracking_permission_rationale_grant, TrackingDialogClickListener(this, 0))
        builder.setNegativeButton(R.string.general_cancel, null)
        builder.show()
    }
}
