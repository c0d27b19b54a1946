/*
 * Renders the image step for the MATERIAL design and forwards every tap to the ImageViewModel
 * owned by the hosting activity. The image container and the gallery button both start a gallery
 * pick, the camera button takes a photo and the submit button starts an upload. The view model's
 * selectedImage and isLoading drive the submit button's enabled state and the progress indicator.
 */
package nu.veldezo.sportid.image

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import extras.Customization as ImageArguments
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.component.KoinComponent
import qi.FragmentMaterialImageBinding
import nu.veldezo.sportid.image.ImageViewModel

class MaterialImageFragment : Fragment(R.layout.fragment_material_image),
    KoinComponent {

    private val binding by viewBinding(FragmentMaterialImageBinding::bind)
    private val viewModel: ImageViewModel by activityViewModel()
    /**
     * This is read lazily in onViewCreated, so it sees the type the activity assigned in onCreate.
     */
    private val type by lazy { viewModel.type }
    /**
     * Parsed from the activity's intent extras that newInstance stored as arguments.
     */
    private val args by lazy { ImageArguments.from(arguments) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tint the views with the configured primary color
        args.sportIdPrimary?.let { baseColor ->
            ColorStateList.valueOf(baseColor).also {
                // With no primary color, all views keep their layout colors.
                binding.image.imageTintList = it
                binding.submitButton.backgroundTintList = it
                binding.progress.indeterminateTintList = it
                binding.galleryButton.setTextColor(baseColor)
            }
        }

        // Configure the views
        binding.imageContainer.setOnClickListener { viewModel.pickImage() }
        // The upload is reachable only while selectedImage is non-null, because the observer below
        // disables the button otherwise.
        binding.submitButton.apply {
            setText(type.submit)
            setOnClickListener { viewModel.uploadImage() }
        }
        binding.galleryButton.setOnClickListener { viewModel.pickImage() }
        binding.cameraButton.setOnClickListener { viewModel.takePhoto() }

        // Observe the ui state
        viewModel.selectedImage.observe(viewLifecycleOwner) { image ->
            binding.submitButton.isEnabled = image != null
        }
        // The observers use viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.progress.isVisible = loading
        }
    }

    companion object {
        /**
         * A null bundle becomes Bundle.EMPTY, so arguments is never null when args is parsed.
         */
        fun newInstance(extras: Bundle?): MaterialImageFragment = MaterialImageFragment().apply {
            arguments = extras ?: Bundle.EMPTY
        }
    }
}
