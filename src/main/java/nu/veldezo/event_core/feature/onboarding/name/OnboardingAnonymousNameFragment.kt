/*
 * Lets the user enter and save an anonymous display name, keeping the typed text in the view
 * model's name state. Saving happens in the view model. When the saved event arrives, the fragment
 * posts a result for the collect-name popup's request key and then either returns to the previous
 * screen or finishes the whole activity, depending on the showPopup argument.
 */
package nu.veldezo.event_core.feature.onboarding.name

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.onboarding.name.AnonymousNameViewModel
import anonymousname.NameArgs
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentOnboardingAnonymousNameBinding
import app.session.Clock.buttonTextColor
import extensions.lazyNavController
import extensions.viewBinding

@AndroidEntryPoint
class OnboardingAnonymousNameFragment : Hilt_OnboardingAnonymousNameFragment() {

    val viewModel by viewModels<AnonymousNameViewModel>()
    val binding by viewBinding(FragmentOnboardingAnonymousNameBinding::bind)
    private val navController by lazyNavController()
    private val navArgs by navArgs<NameArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        // The keyboard (IME) inset is included, so the bottom padding grows while the keyboard is
        // open and the input and buttons stay reachable by scrolling.
        ViewCompat.setOnApplyWindowInsetsListener(scrollView) { view, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
                .let { view.updatePadding(top = it.top, bottom = it.bottom) }

            insets
        }

        // The stored name is filled in before the listener is attached, so this initial text is
        // not written back into the name state.
        nameInput.setText(viewModel.nameState.value)
        nameInput.editText.addTextChangedListener(onTextChanged { viewModel.nameState.value = it.toString() })

        backButton.setOnClickListener { navController.popBackStack() }

        saveButton.run {
            setTextColor(buttonTextColor())
            setOnClickListener {
                viewModel.saveName()
            }
        }

        // Any emission moves focus to the input and opens the keyboard; the value itself is not
        // used.
        viewModel.nameLiveData.observe(viewLifecycleOwner) {
            showSoftKeyboard(nameInput.editText)
        }

        viewModel.nameSaved.observe(viewLifecycleOwner) {
            // An empty bundle is sent, so listeners learn only that a name was saved, not what it
            // is.
            setFragmentResult(CollectNamePopupFragment.COLLECT_NAME_FRAGMENT_REQUEST_KEY, Bundle())
            // If showPopup is set, the fragment just pops back to the previous screen; otherwise
            // it finishes the entire activity.
            if (navArgs.showPopup) {
                navController.popBackStack()
            } else {
                requireActivity().finish()
            }
        }
    }
}
