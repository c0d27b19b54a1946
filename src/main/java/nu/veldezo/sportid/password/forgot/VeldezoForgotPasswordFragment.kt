/*
 * Shows the Veldezo-styled password-reset form, backed by the activity-scoped AuthViewModel. The
 * email field is a VeldezoInput: its inner edit text sends text to the view model, and the view
 * model's email errors are passed to the input's own error method. The submit button starts the
 * reset. The loading LiveData swaps the button for a progress bar. An optional color from the
 * arguments tints the logo, title, button and progress bar, and sets the error background of
 * inputs that sit directly under the root.
 */
package nu.veldezo.sportid.password.forgot

import org.koin.core.component.KoinComponent
import android.content.res.ColorStateList
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import c5.ViewUtils
import org.koin.core.context.GlobalContext
import events.tracx.jungfraumarathon.R
import org.koin.core.Koin
import ji.AuthViewModel
import ji.asImageArguments
import nu.veldezo.shared.components.VeldezoInput
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import nu.veldezo.sportid.databinding.FragmentVeldezoForgotPasswordBinding

class VeldezoForgotPasswordFragment : Fragment(R.layout.fragment_veldezo_forgot_password), KoinComponent {

    val binding by ViewUtils.viewBinding(this, FragmentVeldezoForgotPasswordBinding::bind) {}
    private val viewModel: AuthViewModel by activityViewModel()
    private val imageArguments by lazy {
        arguments.asImageArguments()
    }

    companion object {
        /**
         * A null extras bundle becomes an empty bundle, so the arguments are never null here.
         */
        fun newInstance(extras: Bundle?) = VeldezoForgotPasswordFragment().apply {
            arguments = extras ?: Bundle.EMPTY
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // With no color in the arguments, the views and inputs keep their defaults.
        imageArguments.color?.let {
            val color = ColorStateList.valueOf(it)
            binding.logo.imageTintList = color
            binding.toolbarTitle.setTextColor(it)
            binding.submit.backgroundTintList = color
            binding.progressBar.indeterminateTintList = color
            // Only direct children of the root are scanned. A VeldezoInput nested inside
            // another group keeps its default error background.
            binding.root.children.filterIsInstance<VeldezoInput>().forEach { input ->
                input.setErrorBackgroundColor(it)
            }
        }

        // Tapping the logo finishes the host activity, which closes the screen.
        binding.logo.setOnClickListener {
            requireActivity().finish()
        }

        // The text saved in the view model is restored before the callback below is set.
        binding.email.setText(viewModel.email)
        // The callback is attached to the input's inner edit text, not to the VeldezoInput itself.
        com.bumptech.glide.c_2.r(binding.email.editText) {
            viewModel.setEmail(it.toString())
        }

        binding.submit.setOnClickListener {
            viewModel.resetPassword()
        }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            // isInvisible keeps the submit button's space, so the progress bar swaps in without
            // shifting the layout.
            TransitionManager.beginDelayedTransition(binding.root.parent as ViewGroup)
            binding.progressBar.isVisible = it
            binding.submit.isInvisible = it
        }

        viewModel.emailError.observe(viewLifecycleOwner) {
            // Unlike the Material variant, the raw error value, which may be null, goes to the
            // input without a getString lookup.
            binding.email.error(it)
        }
    }
}
