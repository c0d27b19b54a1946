/*
 * Shows the Material-styled form for requesting a password reset. The email field is filled from
 * the activity-scoped AuthViewModel and passes its text back to it. The submit button asks that
 * view model to reset the password. The view model's loading and email-error LiveData drive the
 * progress bar and the input layout's error text. An optional color from the fragment arguments
 * tints the logo, title, button and progress bar.
 */
package nu.veldezo.sportid.password.forgot

import org.koin.core.component.KoinComponent
import android.content.res.ColorStateList
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import c5.ViewUtils
import org.koin.core.context.GlobalContext
import events.tracx.jungfraumarathon.R
import org.koin.core.Koin
import ji.AuthViewModel
import ji.asImageArguments
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import nu.veldezo.sportid.databinding.FragmentMaterialForgotPasswordBinding

class MaterialForgotPasswordFragment :
    Fragment(R.layout.fragment_material_forgot_password),
    KoinComponent {

    val binding by ViewUtils.viewBinding(this, FragmentMaterialForgotPasswordBinding::bind) {}
    private val viewModel: AuthViewModel by activityViewModel()
    private val imageArguments by lazy {
        arguments.asImageArguments()
    }

    companion object {
        /**
         * A null extras bundle becomes an empty bundle, so arguments is never null for a fragment
         * built here.
         */
        fun newInstance(extras: Bundle?) = MaterialForgotPasswordFragment().apply {
            arguments = extras ?: Bundle.EMPTY
        }
    }

    override fun getKoin(): Koin = GlobalContext.get()

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // With no color in the arguments, the views keep their themed tints.
        imageArguments.color?.let {
            val color = ColorStateList.valueOf(it)
            binding.logo.imageTintList = color
            binding.toolbarTitle.setTextColor(it)
            binding.submit.backgroundTintList = color
            binding.progressBar.indeterminateTintList = color
        }

        // Finishing the host activity closes the whole forgot-password screen, not only this
        // fragment.
        binding.logo.setOnClickListener {
            requireActivity().finish()
        }

        // The field is filled from the view model first, so text kept across recreation shows up
        // again.
        binding.email.setText(viewModel.email)
        com.bumptech.glide.c_2.r(binding.email) {
            viewModel.setEmail(it.toString())
        }

        binding.submit.setOnClickListener {
            viewModel.resetPassword()
        }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            // The change is animated from the root's parent. isInvisible keeps the button's space,
            // so the progress bar swaps in without moving the layout.
            TransitionManager.beginDelayedTransition(binding.root.parent as ViewGroup)
            binding.progressBar.isVisible = it
            binding.submit.isInvisible = it
        }

        viewModel.emailError.observe(viewLifecycleOwner) {
            // The error is a string resource id, and null clears the message.
            binding.emailInputLayout.error = it?.let(::getString)
        }
    }
}
