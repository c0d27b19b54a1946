/*
 * Lets the user choose a picture through one of three pickers, crops it to a square and passes the
 * cropped result to the image model for upload. The model's open events choose the picker, and the
 * photo picker falls back to GetContent where it is unavailable. Every non-null pick goes through
 * startCrop into CropImageActivity, and an OK crop result goes to uploadImage. The title follows
 * avatarUrl and the profile's first name. Finish calls saveToServer, and either savedEvent or skip
 * advances the shared graph-scoped pager. The status bar is black while this step is resumed.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.databinding.FragmentProfileSetupImageBinding
import setup.ProfileSetupStartViewModel as ImageViewModel
import app.profile.setup.RoleSelectionState
import app.session.Clock
import extensions.observeEvent
import extensions.viewBinding

/**
 * User onboarding flow to add profile picture.
 * Lets the user pick an image and crop it to a square.
 */
@AndroidEntryPoint
class ProfileSetupImageFragment : Hilt_ProfileSetupImageFragment() {

    private val binding by viewBinding(FragmentProfileSetupImageBinding::bind)
    private val imageViewModel: ImageViewModel by viewModels()
    private val profileViewModel: RoleSelectionState by hiltNavGraphViewModels(R.id.profile_setup_graph)

    /**
     * The launchers are registered as fields, before the fragment starts; a cancelled pick
     * delivers null and is dropped.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) startCrop(uri)
        }

    /**
     * Used only when the system photo picker is available, and limited to images.
     */
    private val pickLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) startCrop(uri)
        }

    /**
     * This contract takes an array of MIME types, which is why imageMimeTypes exists alongside
     * imageMimeType.
     */
    private val documentLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) startCrop(uri)
        }

    /**
     * Any result other than RESULT_OK, such as a cancelled crop, is ignored; on OK the result
     * intent's data URI, which may be null, goes to uploadImage.
     */
    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                imageViewModel.uploadImage(result.data?.data)
            }
        }

    /**
     * Evaluated on first read, which happens inside an observer once the fragment has a context;
     * the answer is then kept for the fragment's life.
     */
    private val photoPickerAvailable by lazy {
        ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(requireContext())
    }

    private val imageMimeType by lazy { "image/*" }

    private val imageMimeTypes by lazy { arrayOf(imageMimeType) }

    /**
     * Accepts a nullable URI and puts it into the bundle unchanged.
     */
    private fun startCrop(uri: Uri?) {
        // A fixed 1:1 aspect ratio with rotation and flipping disabled yields a square crop;
        // output quality is 90 out of 100.
        val options =
            CropImageOptions(
                allowCounterRotation = false,
                allowRotation = false,
                allowFlipping = false,
                aspectRatioX = 1,
                aspectRatioY = 1,
                fixAspectRatio = true,
                outputCompressQuality = 90
            )
        val context = requireContext()
        // Checks the option values before they are handed to the crop activity (the options check
        // themselves when made).

        val intent = Intent()
        // An explicit intent to the crop activity; the source and options travel in a nested
        // bundle under CROP_IMAGE_EXTRA_BUNDLE, so these keys must match the ones
        // CropImageActivity reads.
        intent.setClass(context, CropImageActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri)
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
        cropLauncher.launch(intent)
    }

    /**
     * Paired with onResume, which sets the black bar on each resume; leaving this step or the app
     * restores the scrim color.
     */
    override fun onPause() {
        super.onPause()

        // Restore the default status bar color when the fragment pauses
        requireActivity().window.statusBarColor =
            requireContext().getColor(R.color.status_bar_color_scrim)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.statusBarColor = Color.BLACK
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Black status bar while this step is shown
        requireActivity().window.statusBarColor = Color.BLACK

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            root.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }

        // Sets the initial title from current values. For example, a non-empty avatarUrl with no
        // profile yet gives the selected title with an empty name.
        binding.title.text =
            if (!imageViewModel.avatarUrl.value.isNullOrEmpty()) {
                getString(R.string.profile_setup_avatar_title_selected, imageViewModel.profile.value?.firstName ?: "")
            } else {
                getString(R.string.profile_setup_avatar_title)
            }

        binding.skip.setOnClickListener { profileViewModel.nextPage() }

        binding.finish.setTextColor(Clock.primaryColor())
        binding.finish.setOnClickListener {
            imageViewModel.saveToServer()
        }

        // A profile change updates the title only while an avatar is set; otherwise the avatarUrl
        // observer keeps the plain title.
        imageViewModel.profile.observe(viewLifecycleOwner) { profile ->
            if (!imageViewModel.avatarUrl.value.isNullOrEmpty()) {
                binding.title.text =
                    getString(R.string.profile_setup_avatar_title_selected, profile?.firstName ?: "")
            }
        }

        // A successful save advances the shared pager, just as skip does.
        imageViewModel.savedEvent.observeEvent(viewLifecycleOwner) { profileViewModel.nextPage() }
        imageViewModel.errorEvent.observeEvent(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }

        // Null and empty URLs both select the plain title.
        imageViewModel.avatarUrl.observe(viewLifecycleOwner) { avatarUrl ->
            if (!avatarUrl.isNullOrEmpty()) {
                binding.title.text =
                    getString(
                        R.string.profile_setup_avatar_title_selected,
                        imageViewModel.profile.value?.firstName ?: ""
                    )
            } else {
                binding.title.text = getString(R.string.profile_setup_avatar_title)
            }
        }

        imageViewModel.openGalleryEvent.observe(viewLifecycleOwner) {
            galleryLauncher.launch(imageMimeType)
        }

        // Falls back to GetContent when the system photo picker is missing.
        imageViewModel.openPickerEvent.observe(viewLifecycleOwner) {
            if (photoPickerAvailable) {
                pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            } else {
                galleryLauncher.launch(imageMimeType)
            }
        }

        imageViewModel.openDocumentsEvent.observe(viewLifecycleOwner) {
            documentLauncher.launch(imageMimeTypes)
        }

        // Goes straight to cropping with the model's URI and skips the pickers.
        imageViewModel.cropEvent.observe(viewLifecycleOwner) { uri ->
            startCrop(uri)
        }
    }

    companion object
}
