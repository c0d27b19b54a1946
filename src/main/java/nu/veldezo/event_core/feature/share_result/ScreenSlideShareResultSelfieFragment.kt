/*
 * Shows the selfie page of the share flow: a map hosted in mapContainer and a selfie container,
 * with their visibility driven by the activity-scoped ShareResultViewModel. The map is set up in a
 * coroutine on the view's lifecycle scope. That coroutine first waits for the map object, then
 * waits for the map to finish loading, and then locks its interaction. A fragment result under
 * requestKey with selfie set to 2 brings the selfie container to the front.
 */
package nu.veldezo.event_core.feature.share_result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.SupportMapFragment
import databinding.FragmentShareResultSelfiePageBinding
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.android.gms.maps.GoogleMap
import shareresult.ShareResultViewModel
import app.session.Clock
import kotlin.coroutines.resume

class ScreenSlideShareResultSelfieFragment : Fragment() {

    private val viewModel: ShareResultViewModel by activityViewModels()
    /**
     * googleMap is assigned only at the end of setupMap and is set back to null by the lambda
     * handed to viewBinding.
     */
    private val binding by viewBinding(FragmentShareResultSelfiePageBinding::bind) { googleMap = null }
    private var googleMap: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_share_result_selfie_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.progressBar.setIndeterminateTintList(Clock.tintList())
        // The two flags act independently, so with isLoading false and canShareSelfie false the
        // map and the progress bar are visible together.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            binding.mapContainer.isVisible = !it
        }

        viewModel.canShareSelfie.observe(viewLifecycleOwner) {
            binding.progressBar.isVisible = !it
        }

        viewLifecycleOwner.lifecycleScope.launch {
            setupMap()
        }
        requireActivity().supportFragmentManager.setFragmentResultListener("requestKey", viewLifecycleOwner) { _, bundle ->
            when (bundle.getInt("selfie")) {
                2 -> {
                    binding.selfieContainer.bringToFront()
                }
            }
        }
    }

    private suspend fun setupMap() {
        val mapFragment = binding.mapContainer.getFragment<SupportMapFragment>()
        // If the view's lifecycle scope is cancelled during either wait, setupMap stops there and
        // none of the map settings below are applied.
        val map: GoogleMap = suspendCancellableCoroutine { continuation ->
            mapFragment.getMapAsync { continuation.resume(it) }
        }
        // Wait until the map has finished loading before configuring it
        suspendCancellableCoroutine<Unit> { continuation ->
            map.setOnMapLoadedCallback { continuation.resume(Unit) }
        }
        // With gestures and the toolbar off, marker clicks consumed by returning true, and an
        // empty map click listener, the map acts as a static picture.
        map.getUiSettings().setAllGesturesEnabled(false)
        map.getUiSettings().setMapToolbarEnabled(false)
        map.setOnMarkerClickListener { true }
        map.setOnMapClickListener { }
        googleMap = map
    }
}
