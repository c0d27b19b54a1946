/*
 * Shows one timetable, picked by the timetableId navigation argument, as a list next to an
 * optional map, with Compose feed and map-control content on top. onCreate starts syncing the
 * timetable and loading highlights once per fragment. onViewCreated rebuilds everything tied to
 * the view: insets, buttons, theming, LiveData observers and two Compose views. The map is set up
 * last, in a coroutine, and is ready only after awaitMap and awaitMapLoad return. Until then
 * googleMap and tickerOverlay stay null and POI cache updates are dropped. Navigation requests
 * from the view model go straight to the NavController.
 */
package nu.veldezo.event_core.feature.timetable

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import androidx.camera.core.Q
import androidx.camera.core.impl.utils.executor.j
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.ktx.awaitMap
import com.google.maps.android.ktx.awaitMapLoad
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.observeEvent
import extensions.sessionHelpers
import extensions.viewBinding
import extensions.viewLifecycleScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.databinding.FragmentTimetableBinding
import nu.veldezo.event_core.global.Feature
import overlay.TickerOverlay
import app.session.Clock as ThemeColors
import app.race.detail.RaceViewModel as HighlightViewModel
import timetable.TimetableAdapter
import timetable.TimetableFragmentArgs
import app.race.detail.RaceViewModel as TimetableViewModel
import app.race.detail.syncTimetable
import app.race.detail.TimetableClickListener

@AndroidEntryPoint
class TimetableFragment : Hilt_TimetableFragment() {

    /**
     * The trailing block detaches timetableAdapter from the recycler of the binding it receives;
     * the adapter is a fragment field reused by every view this fragment creates.
     */
    private val binding by viewBinding(FragmentTimetableBinding::bind) {
        it.timetableRecycler.adapter = null
    }
    val timetableViewModel: TimetableViewModel by viewModels()
    /**
     * Both delegates ask this fragment's own store for the same class, so under the default key
     * they resolve to one shared instance.
     */
    private val highlightViewModel: HighlightViewModel by viewModels()
    private val sessionHelper by sessionHelpers()
    private val timetableArgs by navArgs<TimetableFragmentArgs>()
    private val timetableAdapter = TimetableAdapter()

    private var googleMap: GoogleMap? = null
    private var tickerOverlay: TickerOverlay? = null

    private suspend fun setupMap() {
        val fragment = binding.mapContainer.getFragment<SupportMapFragment>()
        val map = fragment.awaitMap()
        map.awaitMapLoad()

        // Without an attached context the custom style is skipped and the map keeps its default
        // style.
        context?.let {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(it, R.raw.map_style_no_icons))
        }
        // Returning true consumes marker taps, so the map neither centers on the marker nor opens
        // its info window.
        map.setOnMarkerClickListener { true }
        map.setOnInfoWindowClickListener { }

        map.uiSettings.apply {
            isZoomControlsEnabled = false
            isCompassEnabled = false
            isMapToolbarEnabled = false
        }

        googleMap = map

        // The overlay reports ticker openings and changes to visible bounds and highlights back to
        // the view model through these four callbacks.
        tickerOverlay = TickerOverlay(
            map,
            timetableViewModel::openRaceTicker,
            timetableViewModel::openHighlightTicker,
            { timetableViewModel.updateVisibleBounds(it) },
            { timetableViewModel.updateHighlights(it) },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs once per fragment instance, not once per view, so the sync and the
        // highlight load are not repeated when only the view is recreated.
        val viewModel = timetableViewModel
        val timetableId = timetableArgs.timetableId
        viewModel.refreshTrigger.value = timetableId
        // Launched in viewModelScope, so the work continues after this fragment's view goes away
        // and stops only with the view model.
        viewModel.viewModelScope.launch {
            viewModel.syncTimetable(timetableId)
        }
        viewModel.viewModelScope.launch {
            viewModel.loadHighlights(timetableId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // CHANGING animates contentLayout's children when their layout changes for reasons other
        // than being added or removed.
        binding.contentLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // The top system-bar inset pads contentLayout and the bottom inset pads headerView; both
        // listeners return the insets unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.contentLayout.updatePadding(top = systemBars.top)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.headerView) { headerView, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            headerView.updatePadding(bottom = systemBars.bottom)
            insets
        }

        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
        binding.shareButton.setOnClickListener(TimetableClickListener(this, 0))

        binding.liveTrackingButton.j(arrayOf(Feature.LIVE_TRACKING), true) { button -> button.setOnClickListener {
            // The profile from sessionHelper decides the destination: participants go to
            // all-in-one tracking, everyone else to spectator tracking.
            sessionHelper.withProfile {
                findNavController().navigate(
                    if (it.isParticipant()) {
                        TimetableFeedTabsFragmentDirections.actionGlobalNavigationAllInOneTracking()
                    } else {
                        TimetableFeedTabsFragmentDirections.actionGlobalNavigationSpectatorTracking()
                    }
                )
            }
        } }

        // Theme the views
        binding.raceTypeButton.apply {
            iconTint = ThemeColors.primaryColorStateList()
            setTextColor(ThemeColors.primaryColor())
            setOnClickListener {
                timetableViewModel.openRaceTypeSelection()
            }
        }
        // Reattached on each new view; its list content comes from the timetable observer below.
        binding.timetableRecycler.adapter = timetableAdapter
        binding.liveTrackingButton.setTextColor(Q(ThemeColors.primaryColor()))

        binding.feedComposeView.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which
            // follows the fragment's view rather than window detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                TimetableFeed(highlightViewModel)
            }
        }

        // Observed without a handler so the source stays active while the view exists
        timetableViewModel.raceDetails.observe(viewLifecycleOwner) {}
        timetableViewModel.timetable.observe(viewLifecycleOwner) {
            timetableAdapter.submitList(it)
        }
        timetableViewModel.raceViewAction.observeEvent(viewLifecycleOwner) {
            findNavController().navigate(it)
        }
        // showMapButton toggles the visibility of the whole map container.
        timetableViewModel.showMapButton.observe(viewLifecycleOwner) {
            binding.mapContainer.isVisible = it
        }
        // Map and overlay belong to the previous view, if any; cleared until this view's setup ends.
        googleMap = null
        tickerOverlay = null
        // Registered before setupMap finishes, so values that arrive while tickerOverlay is null
        // are skipped by the safe call.
        timetableViewModel.poiCacheLiveData.observe(viewLifecycleOwner) {
            tickerOverlay?.update(it)
        }

        binding.overlayComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                TimetableMapControls(timetableViewModel)
            }
        }

        // Initialize the map
        viewLifecycleScope.launch {
            // Completes only after onViewCreated returns, so the overlay starts receiving POI
            // updates only once the map has loaded.
            setupMap()
        }
    }
}
