/*
 * A bottom sheet where the user enters a start number and sends it through
 * ProfileStartNumberViewModel. onCreateDialog opens the sheet expanded and draggable, and
 * onViewCreated wires the input, the buttons and the observers. Typed text goes to the view
 * model's startNumberInput, and Connect calls submitStartNumber. The view model's viewState,
 * startNumberText, startNumber, navigationEvents and connectResult then drive the spinner, the
 * input text, the button, the errors and dismissal. A profile from the activity-scoped
 * ProfileSetupRouter's closeEvent reaches the view model only when the navigation arguments hold
 * no start number.
 */
package nu.veldezo.event_core.feature.profile.start_number

import app.analytics.EventParams
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import bindings.StartNumberBottomSheetBinding
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import fragments.FragmentExtensions
import app.chart.FunctionObserverAdapter
import onboarding.ProfileSetupRouter
import app.profile2.ConnectFailure
import app.profile2.Linked
import app.profile2.NeedsStartNumber
import app.profile2.ProfileStartNumberArgs
import app.profile2.ProfileStartNumberViewModel
import app.session.Clock as ThemeColors
import nu.veldezo.event_core.data.model.Profile

@AndroidEntryPoint
class ProfileStartNumberBottomSheetFragment : Hilt_ProfileStartNumberBottomSheetFragment() {

    val binding: StartNumberBottomSheetBinding by viewBinding(StartNumberBottomSheetBinding::bind)

    val viewModel: ProfileStartNumberViewModel by viewModels()

    /**
     * Scoped to the activity, so this is the same instance other fragments of that activity get,
     * and its close events are shared with them.
     */
    private val profileViewModel: ProfileSetupRouter by activityViewModels()

    private val lazyValue = FragmentExtensions.lazyFromFragment(this)

    private val argsLazy by navArgs<ProfileStartNumberArgs>()

    var shakeAnimation: Animation? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast exposes the sheet's behavior and throws ClassCastException if the dialog is of
        // another type.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.isDraggable = true
        // 3 is the expanded sheet state
        dialog.behavior.setState(3)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Track opening the start number sheet
        viewModel.analytics.tracker.log(C1_2("connect_start_number_view", EventParams()))

        // Keeps these containers' layout transitions from animating their ancestors when children
        // show or hide, as the spinner and content do when they swap below.
        binding.lvContainer.layoutTransition.setAnimateParentHierarchy(false)
        binding.lvContent.layoutTransition.setAnimateParentHierarchy(false)
        (binding.startNumberInput.flInput as FrameLayout).layoutTransition.setAnimateParentHierarchy(false)

        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.shake)

        binding.pbLoading.indeterminateTintList = ThemeColors.primaryTint()

        com.bumptech.glide.c_2.r(binding.startNumberInput.etInput as AppCompatEditText) { viewModel.startNumberInput.value = it }

        binding.btnBack.setOnClickListener { dismiss() }

        binding.btnConnect.apply {
            setTextColor(ThemeColors.onPrimaryColor())

            setOnClickListener { viewModel.submitStartNumber() }
        }

        // Starts in the idle layout until the viewState collector below sets visibility from the
        // actual state.
        binding.pbLoading.visibility = View.GONE
        binding.lvContent.visibility = View.VISIBLE

        // Observed on the view lifecycle, so no close event is handled once the view is gone.
        // The stored profile goes to the view model only when no start number came as an argument.
        profileViewModel.closeEvent.observe(viewLifecycleOwner) { profile: Profile? ->
            if (profile != null && argsLazy.startNumber == null) viewModel.handleProfile(profile)
        }

        FragmentExtensions.collectWithLifecycle(viewModel.viewState, viewLifecycleOwner) { loading ->
            binding.pbLoading.visibility = if (loading) View.VISIBLE else View.GONE
            binding.lvContent.visibility = if (loading) View.GONE else View.VISIBLE
        }

        // A start number passed in the arguments wins over the saved one; the cursor goes after it.
        viewModel.startNumberText.observe(viewLifecycleOwner, FunctionObserverAdapter({ saved ->
            val input = binding.startNumberInput.etInput as AppCompatEditText
            // With argument "123" and saved "45" the text is "123"; with neither it is "". The
            // equality check stops an echoed value from resetting the text and cursor while the
            // user types.
            val text = argsLazy.startNumber ?: saved as String? ?: ""
            if (input.text?.toString() != text) {
                input.setText(text)
                input.setSelection(text.length)
            }
        }, 14))

        // A changed number clears the error and can be sent once it is not blank.
        viewModel.startNumber.observe(viewLifecycleOwner, FunctionObserverAdapter({ number ->
            binding.startNumberInput.etInput.error = null
            // Null or whitespace such as "  " disables Connect; "42" enables it.
            binding.btnConnect.isEnabled = (number as String?)?.isNotBlank() == true
        }, 14))

        // A ConnectFailure with code 409 shows the already-claimed text, and any other code, such
        // as 404, shows the invalid title; outcomes not matched here are ignored.
        viewModel.navigationEvents.observe(viewLifecycleOwner, FunctionObserverAdapter({ outcome ->
            when (outcome) {
                is Linked -> dismiss()
                is ConnectFailure -> showError(
                    if (outcome.code == 409) R.string.profile_setup_start_number_already_claimed_description
                    else R.string.profile_setup_start_number_invalid_title
                )
                NeedsStartNumber -> showError(R.string.profile_setup_start_number_not_validated_description)
                else -> Unit
            }
        }, 14))

        // A Linked event and a true result both close the sheet; false or null leaves it open so
        // the user can try again.
        viewModel.connectResult.observe(viewLifecycleOwner, FunctionObserverAdapter({ connected ->
            if (connected == true) dismiss()
        }, 14))
    }

    /** The input shakes and shows [message] as its error. */
    private fun showError(message: Int) {
        // The error goes on the edit text, but the whole input root shakes. shakeAnimation is
        // loaded in onViewCreated, so this must run after it.
        binding.startNumberInput.etInput.error = getString(message)
        binding.startNumberInput.root.startAnimation(shakeAnimation)
    }

}
