/*
 * Shows one race participant in a fully expanded bottom sheet, with a progress circle, profile and
 * follow buttons, a non-interactive map of their location, an elevation chart and a "this is me"
 * claim flow. onViewCreated wires button clicks and ParticipantDetailViewModel's LiveData into the
 * views. Follow requests go through the activity-scoped followViewModel, and steps come from a
 * view model owned by the parent fragment. The map is prepared in a coroutine: loadMap waits for
 * the GoogleMap and its loaded callback, styles it, then stores it in googleMap; until then
 * location updates are skipped. followInProgress is set true when a follow starts and set false by
 * the follow callback or by followFinishedEvent.
 */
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
import dagger.hilt.android.AndroidEntryPoint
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
import app.dialog.DialogBuilder
import app.participant.ParticipantDetailClickHandler
import app.participant.ParticipantDetailDialogListener
import app.participant.ParticipantDetailDirections
import app.participant.ParticipantDetailObserver
import app.participant.ParticipantDetailViewModel
import app.participant.updateElevationChart
import app.util.common.AppUtils
import com.bumptech.glide.d_2
import app.race.detail.ElevationState as SharedParticipantDetailViewModel
import app.session.Clock
import kotlin.coroutines.resume

@AndroidEntryPoint
class ParticipantDetailBottomSheetFragment : Hilt_ParticipantDetailBottomSheetFragment() {
    val binding: FragmentParticipantDetailBottomSheetBinding by viewBinding(FragmentParticipantDetailBottomSheetBinding::bind)
    val viewModel: ParticipantDetailViewModel by viewModels()
    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same activity
     * and outlives the sheet.
     */
    private val followViewModel: FollowProfileViewModel by activityViewModels()
    /**
     * The parent fragment owns this view model, so the sheet reads the parent's participantSteps;
     * requireParentFragment throws IllegalStateException if the sheet has no parent fragment.
     */
    val sharedViewModel: SharedParticipantDetailViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { defaultViewModelProviderFactory },
    )
    val navController by lazyNavController()
    /**
     * args.raceId is the parameter sent with the screen-view analytics event.
     */
    val args: ParticipantDetailBottomSheetFragmentArgs by navArgs()

    private val mapFragment by lazy {
        binding.mapContainer.getFragment<SupportMapFragment>()
    }

    /**
     * Stays null until loadMap finishes; the location observer uses null to skip updates.
     */
    var googleMap: GoogleMap? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).behavior.apply {
                // With skipCollapsed, dragging the sheet down hides it instead of stopping at a
                // collapsed height, and STATE_EXPANDED opens it at full height.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Pausing the map controller and clearing the view model's cache happen on every pause,
        // not only when the sheet is dismissed.
        viewModel.mapController.pause()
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
            // The profile button is shown only when the PROFILE feature is enabled.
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
                // Until a participant is loaded the click does nothing; the observer below also
                // disables the button in that state.
                followParticipant(viewModel.participant.value ?: return@setOnClickListener)
            }
        }

        viewModel.participant.observe(viewLifecycleOwner) { participant ->
            binding.followButton.isEnabled = participant != null
        }

        // A location that arrives before loadMap stores googleMap is skipped here; loadMap shows
        // the latest location once the map is ready.
        viewModel.location.observe(viewLifecycleOwner, Observer { location ->
            googleMap?.let { map -> viewModel.mapController.showLocation(map, location) }
        })

        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            binding.progressCircle.progress = progress
        }

        // This changes isClickable rather than isEnabled, so the button keeps its enabled look
        // while ignoring clicks; isEnabled is driven separately by whether a participant is
        // loaded.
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

        // The map container is hidden while loading is true and shown again once it is false.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.mapContainer.isVisible = !isLoading
        }

        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            dismiss()
        }

        // Follows requested by the view model go through the same path as the button, so they are
        // logged and set followInProgress too.
        viewModel.followEvent.observe(viewLifecycleOwner) { participant ->
            followParticipant(participant)
        }

        viewModel.followFinishedEvent.observe(viewLifecycleOwner) {
            // This resets the flag as the completion callback in followParticipant does, so either
            // signal ends the loading state.
            viewModel.followInProgress.value = false
        }

        // The page for the participant's race state, its name, picture and header
        viewModel.participant.observe(viewLifecycleOwner, ParticipantDetailObserver(this, 0))

        // "This is me": the claim, with its dialogs (the lines of ParticipantDetailUiUpdater's
        // kinds 0, 4, 5 and its login kind; that merged class is out of the build)
        binding.thisIsMeButton.setOnClickListener(ParticipantDetailClickHandler(this, 0))
        // A null profile, a profile already linked to a participant, or a disabled PROFILE feature
        // each hide the button.
        viewModel.profileLiveData.observe(viewLifecycleOwner) { profile ->
            binding.thisIsMeButton.visibility =
                if (profile != null && !profile.hasParticipant && Feature.PROFILE.isEnabled) View.VISIBLE else View.GONE
        }
        // Two separate signals open the create-profile dialog, and two more open the login dialog.
        viewModel.noProfileLiveData.observe(viewLifecycleOwner) { showCreateProfileDialog() }
        viewModel.createProfileEvent.observe(viewLifecycleOwner) { showCreateProfileDialog() }
        viewModel.profileStoredLiveData.observe(viewLifecycleOwner) { showLoginDialog() }
        viewModel.loginRequiredEvent.observe(viewLifecycleOwner) { showLoginDialog() }
        viewModel.openParticipantEvent.observe(viewLifecycleOwner) {
            val participant = viewModel.participantLiveData.value
            // If no participant is loaded, a null externalId is passed to the directions.
            d_2.q(navController, ParticipantDetailDirections(participant?.externalId))
        }

        // This runs in the view's scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            loadMap()
        }

        // collectLatest cancels the work for older steps if it is still suspended when new steps
        // arrive.
        viewLifecycleScope().launch {
            sharedViewModel.participantSteps.collectLatest { steps ->
                viewModel.onStepsChanged(steps)
                updateElevationChart(steps)
            }
        }
    }

    // Listener mode 0 handles creating a profile, mode 1 logging in.
    private fun showCreateProfileDialog() = showClaimDialog(
        R.string.claim_participant_create_profile_dialog_title,
        R.string.claim_participant_create_profile_dialog_message,
        0,
        getString(R.string.general_create_profile)
    )

    /**
     * Mode 1 selects the login listener, and the button joins the login and registration titles
     * with "/", for example "Login/Register".
     */
    private fun showLoginDialog() = showClaimDialog(
        R.string.not_logged_in,
        R.string.tracx_plus_not_logged_in_message,
        1,
        "${getString(R.string.login_title)}/${getString(R.string.registration_title)}"
    )

    /**
     * listenerMode is passed to ParticipantDetailDialogListener, which receives this fragment: 0
     * for creating a profile and 1 for logging in.
     */
    private fun showClaimDialog(title: Int, message: Int, listenerMode: Int, buttonText: String) {
        DialogBuilder(requireContext()).apply {
            setIcon(R.drawable.ic_profile, AppUtils.primaryColor())
            setTitle(title)
            setMessage(message)
            binding.apply {
                // Hiding the close button and showing the positive button leaves the dialog with
                // the positive and cancel buttons.
                closeButton.visibility = View.GONE
                positiveButtonLayout.visibility = View.VISIBLE
                positiveButton.text = buttonText
            }
            // The qualified this is needed because, inside apply, plain this is the DialogBuilder.
            positiveListener = ParticipantDetailDialogListener(this@ParticipantDetailBottomSheetFragment, listenerMode)
            setNegativeButton(R.string.general_cancel)
            show()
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
            // The completion callback clears the loading state that was set before the follow
            // started.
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
        suspendCancellableCoroutine<Unit> { continuation ->
            map.setOnMapLoadedCallback {
                // A second resume throws IllegalStateException. This callback must therefore
                // fire exactly once for loadMap to finish cleanly.
                continuation.resume(Unit)
            }
        }

        // Apply the JSON map styling
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_no_icons))

        // Indoor maps, every UI control and all gestures are turned off, so the map acts as a
        // static preview that the user cannot pan or zoom.
        map.isIndoorEnabled = false

        val uiSettings = map.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false
        uiSettings.setAllGesturesEnabled(false)

        // An empty listener means taps on the map trigger no action.
        map.setOnMapClickListener { }

        // Store GoogleMap instance
        googleMap = map
        // If no location has arrived yet, nothing is drawn here and the observer draws the first
        // location that does arrive.
        viewModel.location.value?.let { location -> viewModel.mapController.showLocation(map, location) }
    }
}
