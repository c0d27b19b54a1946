/*
 * Drives a bottom sheet that opens fully expanded, pads itself for the system bars and tints its
 * icons, close button and spinner with Clock's primary color. The spinner follows the
 * activity-scoped ProfileSetupRouter profile and stays visible while it is null. The
 * fragment-scoped ProfileQrViewModel's backgroundLoaded fades the background in. The edit button
 * dismisses the sheet and then routes to profile editing.
 */
package nu.veldezo.event_core.feature.profile.qr

import app.analytics.EventProperties
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentProfileQrBottomSheetBinding
import onboarding.ProfileSetupRouter
import qr.ProfileQrViewModel
import app.session.Clock
import util.lazyRouter
import extensions.viewBinding

@AndroidEntryPoint
class ProfileQrBottomSheetFragment : Hilt_ProfileQrBottomSheetFragment() {

    private val binding by viewBinding(FragmentProfileQrBottomSheetBinding::bind)

    private val qrViewModel: ProfileQrViewModel by viewModels()

    private val profileViewModel: ProfileSetupRouter by activityViewModels()

    private val router by lazyRouter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the superclass returns a BottomSheetDialog; any other Dialog would
        // throw ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            // With skipCollapsed set, dragging down hides the sheet instead of stopping at a
            // collapsed height, and STATE_EXPANDED opens it at full height.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a rebuilt view reports the view again.
        qrViewModel.analytics.tracker.track(C1_2("show_qr_view", EventProperties()))

        // Keeps the content layout's change animations from also animating its ancestor layouts
        // when children appear or hide.
        binding.contentLayout.layoutTransition.setAnimateParentHierarchy(false)

        // The root takes the bottom bar inset and the background takes the top one; both return
        // the insets unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { root, insets ->
            root.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.profileBackground) { background, insets ->
            background.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }

        binding.leftIcon.imageTintList = Clock.primaryColorStateList()
        binding.rightIcon.imageTintList = Clock.primaryColorStateList()

        binding.iconLeft.imageTintList = Clock.primaryColorStateList()
        binding.iconRight.imageTintList = Clock.primaryColorStateList()

        binding.closeBtn.apply {
            iconTint = Clock.primaryColorStateList()
            setTextColor(Clock.primaryColor())
            setOnClickListener {
                dismiss()
            }
        }

        // The sheet is dismissed before routing, so it does not stay open behind the edit screen.
        binding.profileEditBtn.setOnClickListener {
            dismiss()
            router.profileEdit()
        }

        binding.loading.indeterminateTintList = Clock.primaryColorStateList()

        // A null profile shows the spinner and any non-null profile hides it.
        profileViewModel.profile.observe(viewLifecycleOwner) { profile ->
            binding.loading.isVisible = profile == null
        }

        // The emitted value is ignored: every emission animates the background to alpha 1, which
        // has no visible effect once it is already opaque.
        qrViewModel.backgroundLoaded.observe(viewLifecycleOwner) {
            binding.profileBackground.animate().alpha(1f)
        }
    }
}
