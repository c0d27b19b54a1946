/*
 * Runs the QR scanner screen: it gets camera permission, starts the scanner view, and hands each
 * scanned code to ScanQrViewModel. The view model's alert, loading and messages streams drive
 * navigation, the progress indicator and toasts. Permission handling has three paths: if
 * permission is already granted, scanning starts at once; if a rationale is due, a dialog comes
 * first; otherwise the system prompt appears. If the prompt is denied and no rationale is due
 * afterwards, the dialog offers the app settings page instead. The black status bar and the camera
 * preview follow the resume and pause lifecycle.
 */
package nu.veldezo.event_core.feature.qr

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentScanQrBinding
import app.dialog.DialogBuilder as EventAlertDialogBuilder
import events.tracx.jungfraumarathon.R
import extensions.hasCameraPermission
import extensions.launchConsumeEach
import extensions.lazyNavController
import extensions.viewBinding
import app.scanqr.ScanQrViewModel
import app.session.Clock as ThemeColors

@AndroidEntryPoint
class ScanQrFragment : Hilt_ScanQrFragment() {

    private val binding by viewBinding(FragmentScanQrBinding::bind) {}
    private val viewModel by viewModels<ScanQrViewModel>()
    private val navController by lazyNavController()
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is started. A denial while a rationale is still due does nothing here, so the
     * screen stays open without a camera.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Start scanning
                binding.qrCodeView.startCamera { viewModel.onQrCodeScanned(it) }
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                // Denied with no rationale due: the dialog's positive button opens the app settings page.
                showCameraPermissionRationale(::openPermissionSettings)
            }
        }

    override fun onResume() {
        super.onResume()

        binding.qrCodeView.resumeCameraPreview()
        // Set again on each resume because onPause puts the scrim color back. Without this,
        // returning from the settings page would leave the scrim color behind the camera.
        requireActivity().window.statusBarColor = Color.BLACK
    }

    /**
     * Pairs with onViewCreated and onResume, which set a black status bar; this puts back the scrim color when
     * leaving.
     */
    override fun onPause() {
        super.onPause()

        // Paired with resumeCameraPreview in onResume, so the preview only runs while the fragment
        // is resumed.
        binding.qrCodeView.pauseCameraPreview()

        // Restore the status bar color
        requireActivity().window.statusBarColor = requireContext().getColor(R.color.status_bar_color_scrim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Use a black status bar while scanning
        requireActivity().window.statusBarColor = Color.BLACK

        // Insets handling
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Moves the close button below the status bar: a top inset of 24 px gives a top margin
            // of 24 px.
            binding.buttonClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = systemBars.top
            }
            insets
        }

        // Camera
        if (!hasCameraPermission()) {
            // Request camera permission
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                // Retrying through the dialog sends the result to permissionLauncher, the same
                // path as the direct prompt.
                showCameraPermissionRationale(::requestCameraPermission)
            } else {
                // Permission missing and no rationale due: show the system prompt; a denial with no
                // rationale due then offers the app settings page.
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        } else {
            // Start scanning
            binding.qrCodeView.startCamera { viewModel.onQrCodeScanned(it) }
        }

        // Progress indicator
        binding.cancelProgress.setIndeterminateTintList(ThemeColors.primaryTint())

        // Common buttons
        binding.buttonClose.setOnClickListener { navController.navigateUp() }

        // Observers
        viewModel.alert.observe(viewLifecycleOwner) { alert ->
            navController.navigate(alert)
        }
        // The progress indicator is tinted in onViewCreated, so this toggles only its visibility.
        viewModel.loading.observe(viewLifecycleOwner) { shouldShowProgress ->
            binding.cancelProgress.isVisible = shouldShowProgress
        }
        // Tied to viewLifecycleOwner, so toasts are raised only while the fragment's view exists.
        viewModel.messages.launchConsumeEach(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passed as the rationale dialog's positive action when a rationale is due.
     */
    private fun requestCameraPermission() {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * Opens this package's app details page in system settings, where the user can grant the
     * camera by hand once the system no longer shows its prompt.
     */
    private fun openPermissionSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireContext().packageName, null)
        )
        startActivity(intent)
    }

    /**
     * Both paths share this dialog and differ only in onPositive: one re-requests permission, the
     * other opens settings. The negative button navigates up, so declining closes the scanner.
     */
    private fun showCameraPermissionRationale(onPositive: () -> Unit) {
        val context = requireContext()
        val dialogBuilder = EventAlertDialogBuilder(context)
        dialogBuilder.setIcon(R.drawable.ic_signal, null)
        dialogBuilder.setTitle(R.string.qr_code_camera_permission_rationale_title)
        dialogBuilder.setMessage(R.string.qr_code_permission_rationale_message)
        dialogBuilder.setPositiveButton(R.string.gps_tracking_permission_rationale_grant) { _, _ -> onPositive() }
        dialogBuilder.setNegativeButton(context.getString(R.string.general_cancel)) { _, _ -> navController.navigateUp() }
        dialogBuilder.show()
    }
}
