/*
 * Gets device location turned on and fine location permission granted, then advances the setup
 * pager. onResume reads both states from the system into GpsSetupViewModel on every resume, so
 * changes made in settings or in the permission dialog are picked up. The next button opens
 * location settings while location is off and otherwise requests the permission. When the model's
 * ready becomes true, the shared graph-scoped RoleSelectionState moves to the next page.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.databinding.FragmentProfileSetupGpsBinding
import app.profile.setup.GpsSetupViewModel
import app.profile.setup.RoleSelectionState
import app.session.Clock
import extensions.viewBinding

/**
 * User onboarding flow to request location permission.
 */
@AndroidEntryPoint
class ProfileSetupGpsFragment : Hilt_ProfileSetupGpsFragment() {

    val binding by viewBinding(FragmentProfileSetupGpsBinding::bind)
    val gpsViewModel: GpsSetupViewModel by viewModels()
    private val profileViewModel: RoleSelectionState by hiltNavGraphViewModels(R.id.profile_setup_graph)

    /**
     * Registered as a field so the launcher exists before the fragment starts, as
     * registerForActivityResult requires; the dialog's answer is written straight into
     * permissionGranted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            gpsViewModel.permissionGranted.value = granted
        }

    /**
     * Built on first use and then reused for later clicks.
     */
    private val locationSettingsIntent by lazy {
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }

    override fun onResume() {
        super.onResume()

        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // From Android 9 a single system flag answers this; before that, location counts as on if
        // either the network or the GPS provider is enabled.
        val hasLocation =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.isLocationEnabled
            } else {
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }

        // Written only when it changes, so observers get no repeat emission on each resume; an
        // unset (null) value always differs, so the first resume always writes it.
        if (hasLocation != gpsViewModel.locationEnabled.value) {
            gpsViewModel.locationEnabled.value = hasLocation
        }

        (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            .also {
                // The same change-only write, which also catches a permission granted or revoked
                // in system settings rather than in the dialog.
                if (it != gpsViewModel.permissionGranted.value) {
                    gpsViewModel.permissionGranted.value = it
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            root.updatePadding(top = bars.top, bottom = bars.bottom)
            insets
        }

        binding.next.setTextColor(Clock.primaryColor())
        binding.next.setOnClickListener {
            // A null locationEnabled counts as off and opens settings; the permission is requested
            // only when location is known to be on.
            if (gpsViewModel.locationEnabled.value != true) {
                startActivity(locationSettingsIntent)
            } else {
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        // Only a true value acts; false does nothing, so a later loss of permission never moves
        // the pager back.
        gpsViewModel.ready.observe(viewLifecycleOwner) { ready ->
            if (ready) {
                profileViewModel.nextPage()
            }
        }
    }

    companion object
}
