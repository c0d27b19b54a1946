package nu.veldezo.event_core.feature.participant_detail

import app.analytics.ParticipantEventParams as ParticipantIdParams
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.FragmentParticipantDetailBottomSheetBinding
import events.tracx.jungfraumarathon.R
import extensions.lazyNavController
import extensions.viewBinding
import extensions.viewLifecycleScope
import onboarding.ProfileSetupRouter as FollowProfileViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.global.Feature
import participantdetail.ParticipantDetailBottomSheetFragmentArgs
import app.participant.ParticipantDetailViewModel
import app.race.detail.ElevationState as SharedParticipantDetailViewModel
import app.session.Clock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ParticipantDetailBottomSheetFragment : Hilt_ParticipantDetailBottomSheetFragment() {
    val binding: FragmentParticipantDetailBottomSheetBinding by viewBinding(FragmentParticipantDetailBottomSheetBinding::bind)
    val viewModel: ParticipantDetailViewModel by viewModels()
    private val followViewModel: FollowProfileViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment so that participantSteps comes from the host of this sheet.
     * requireParentFragment throws if the sheet has no parent fragment.
     */
    private val sharedViewModel: SharedParticipantDetailViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    val navController by lazyNavController()
    val args: ParticipantDetailBottomSheetFragmentArgs by navArgs()

    private val mapFragment by lazy {
        binding.mapContainer.getFragment<SupportMapFragment>()
    }

    var googleMap: GoogleMap? = null

    /**
     * The cast assumes the base dialog is a BottomSheetDialog, and throws otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).behavior.apply {
                // With skipCollapsed set, the sheet opens fully expanded and hides on a drag down
                // instead of stopping in a collapsed state.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onPause() {
        super.onPause()

        viewModel.mapController.pause()
        // The cache is emptied on every pause, so it is rebuilt after the sheet resumes.
        viewModel.cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val animationDuration =
            requireContext().resources.getInteger(android.R.integer.config_shortAnimTime)

        // Log screen view
        viewModel.analytics.tracker.log(
            C1_2("participant_detail_view", ParticipantIdParams(args.raceId))
        )

        binding.participantImage.apply {
            isVisible = true
        }

        // progress circle stroke color
        binding.progressCircle.apply {
            finishedStrokeColor = Clock.accentColor()
        }

        // Profile button
        binding.profileButton.apply {
            isVisible = Feature.PROFILE.isEnabled()
            setTextColor(Clock.textColor())
            setIconTint(Clock.iconTint())
            setOnClickListener {
                viewModel.openProfileEvent.call()
            }
        }

        // Follow button
        binding.followButton.apply {
            setTextColor(Clock.textColor())
            setIconTint(Clock.iconTint())
            setOnClickListener {
                // Clicks before a participant has loaded are ignored. The observer below also
                // disables the button while participant is null.
                followParticipant(viewModel.participant.value ?: return@setOnClickListener)
            }
        }

        viewModel.participant.observe(viewLifecycleOwner) { participant ->
            binding.followButton.isEnabled = participant != null
        }

        // A location that arrives before loadMap stores googleMap is skipped. Nothing here replays
        // it once the map is ready.
        viewModel.location.observe(viewLifecycleOwner, Observer { location ->
            googleMap?.let { map -> viewModel.mapController.showLocation(map, location) }
        })

        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            binding.progressCircle.progress = progress
        }

        // This is separate from isEnabled: the enabled look follows whether a participant is
        // present, and clickability follows followButtonEnabled.
        viewModel.followButtonEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.followButton.isClickable = enabled
        }

        viewModel.isFollowed.observe(viewLifecycleOwner, Observer { isFollowed ->
            binding.followButton.setText(
                if (isFollowed)
                    R.string.profile_detail_unfollow
                else R.string.profile_detail_follow
            )
        })

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.mapContainer.isVisible = !isLoading
        }

        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            dismiss()
        }

        viewModel.followEvent.observe(viewLifecycleOwner) { participant ->
            followParticipant(participant)
        }

        viewModel.followFinishedEvent.observe(viewLifecycleOwner) {
            viewModel.followInProgress.value = false
        }

        // This runs in the fragment's scope, not the view's, so it is cancelled with the fragment
        // rather than with the view.
        lifecycleScope.launch {
            loadMap()
        }

        // collectLatest cancels an unfinished onStepsChanged when newer steps arrive. Collection
        // stops with the view lifecycle.
        viewLifecycleScope().launch {
            sharedViewModel.participantSteps.collectLatest { steps ->
                viewModel.onStepsChanged(steps)
            }
        }
    }

    /**
     * Start following the given [participant]
     */
    fun followParticipant(participant: Participant) {
        // Log the use of the follow button
        viewModel.analytics.tracker.log(
            C1_2("participant_detail_click_follow", ParticipantIdParams(participant.id))
        )

        // Set the loading state
        viewModel.followInProgress.value = true

        // Start the follow process
        followViewModel.followParticipant(requireContext(), participant) {
            // followInProgress is reset both here and by followFinishedEvent, so either completion
            // path clears the loading state.
            viewModel.followInProgress.value = false
        }
    }

    /**
     * Request the map fragment and configure it
     *
     * Sets [googleMap] to the requested instance
     */
    suspend fun loadMap() {
        // Get the map fragment from its container
        val mapFrag = binding.mapContainer.getFragment<SupportMapFragment>()

        // Create GoogleMap
        val map = suspendCancellableCoroutine<GoogleMap> { continuation ->
            mapFrag.getMapAsync { continuation.resume(it) }
        }

        // Wait for the map callback before configuring it
        suspendCoroutine<Unit> { continuation ->
            map.setOnMapLoadedCallback {
                // suspendCoroutine is not cancellable, and a second resume throws
                // IllegalStateException. This callback must therefore fire exactly once for
                // loadMap to finish cleanly.
                continuation.resume(Unit)
            }
        }

        // Apply the JSON map styling
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_no_icons))

        map.isIndoorEnabled = false

        val uiSettings = map.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false
        uiSettings.setAllGesturesEnabled(false)

        map.setOnMapClickListener { }

        // Store GoogleMap instance
        googleMap = map
    }
}
