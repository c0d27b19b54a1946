/*
 * Full-screen overlay that loads an image URL from its navigation arguments into an image view
 * with Coil, showing a placeholder while loading. It changes the window's status-bar color while
 * resumed and switches it to a scrim color on pause. Its content is padded below the status bar,
 * and the close button pops the back stack. The image load is triggered by each emission of
 * EventUtils.event, not directly in onViewCreated.
 */
package nu.veldezo.event_core.feature.image_overlay

import android.os.Bundle
import android.view.View
import androidx.camera.core.c_2
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.navArgs
import coil.load
import app.session.Clock as EventUtils
import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.databinding.FragmentImageOverlayBinding
import overlay.ImageOverlayFragmentArgs

@AndroidEntryPoint
class ImageOverlayFragment : Hilt_ImageOverlayFragment() {

    val binding by viewBinding(FragmentImageOverlayBinding::bind) {}

    val navController by lazyNavController()

    val lazyArgs = navArgs<ImageOverlayFragmentArgs>()

    fun loadImage(imageUrl: String) {
        binding.imageView.load(imageUrl) {
            placeholder(c_2.H(requireContext()))
        }
    }

    /**
     * Puts the scrim color back when the overlay leaves the foreground, replacing the value set in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        requireActivity().window.statusBarColor = requireContext().getColor(R.color.status_bar_color_scrim)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.statusBarColor = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                content.updatePadding(top = statusBarHeight)
                insets
            }

            progress.indeterminateTintList = EventUtils.primaryTint

            buttonClose.setOnClickListener {
                navController.popBackStack()
            }
        }

        // The emitted value is ignored; each emission reloads the same URL from the arguments.
        EventUtils.event.observe(viewLifecycleOwner) {
            loadImage(lazyArgs.value.imageUrl)
        }
    }

}
