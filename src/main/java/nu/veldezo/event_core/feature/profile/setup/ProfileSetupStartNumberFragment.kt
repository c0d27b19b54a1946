package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import nu.veldezo.event_core.databinding.FragmentProfileSetupStartNumberBinding
import com.bumptech.glide.c_2
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.profileSetupViewModel
import extensions.viewBinding
import fragments.FragmentExtensions
import app.chart.FunctionObserverAdapter
import app.profile.setup.RoleSelectionState
import app.profile.setup.StartNumberBindingFactory
import app.profile.setup.StartNumberClickListener
import app.profile.setup.StartNumberNavControllerSupplier
import app.profile.setup.StartNumberObserver
import app.profile2.ProfileStartNumberViewModel
import app.session.Clock as ThemeColors

@AndroidEntryPoint
class ProfileSetupStartNumberFragment : Hilt_ProfileSetupStartNumberFragment() {

    val binding: FragmentProfileSetupStartNumberBinding by viewBinding(StartNumberBindingFactory)

    /**
     * Scoped to the owner StartNumberNavControllerSupplier gives (this fragment), resolved on first
     * use, so first access must stay on the main thread, as onViewCreated is.
     */
    val startNumberViewModel: ProfileStartNumberViewModel by viewModels(
        ownerProducer = { StartNumberNavControllerSupplier(this, 1)() as ViewModelStoreOwner }
    )

    // The setup's shared state, the one the setup host and the other steps hold
    internal val profileViewModel: RoleSelectionState by profileSetupViewModel()

    /** Whether this step is the setup's last page (the pager gives it extra_is_last_page). */
    internal val lazyHolder: Lazy<Boolean> = lazy { requireArguments().getBoolean(ProfileSetupPages.EXTRA_IS_LAST_PAGE) }

    /**
     * Null until onViewCreated loads it, so any use before the view exists must handle null.
     */
    var shakeAnimation: Animation? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The header keeps clear of the system bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { _, windowInsets ->
            val insetsCompat = windowInsets.getInsets(519)
            binding.header.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = insetsCompat.left
                rightMargin = insetsCompat.right
                topMargin = insetsCompat.top
            }
            windowInsets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.ivLogo) { v, windowInsets ->
            val insetsCompat = windowInsets.getInsets(519)
            v.updatePadding(left = insetsCompat.left, right = insetsCompat.right)
            windowInsets
        }

        // Reloaded on every view creation with the current context, replacing any earlier
        // instance.
        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.shake)

        c_2.r(binding.startNumberInput.etInput as AppCompatEditText, StartNumberObserver(this, 1))

        binding.btnBack.setOnClickListener(StartNumberClickListener(this, 0))

        binding.btnConnect.apply {
            setTextColor(ThemeColors.onPrimaryColor())

            setOnClickListener(StartNumberClickListener(this@ProfileSetupStartNumberFragment, 1))
        }

        // Tied to viewLifecycleOwner, not the fragment, so collection stops when the view is
        // destroyed and never reaches a stale binding. While the number is sent, it stays as sent.
        FragmentExtensions.collectWithLifecycle(startNumberViewModel.viewState, viewLifecycleOwner) { loading ->
            binding.startNumberInput.etInput.isEnabled = !loading
        }

        // Observers are registered after the input and buttons are wired, so a value already held
        // is delivered only once the view lifecycle starts and every view is set up.
        startNumberViewModel.startNumber.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 2), 12))

        startNumberViewModel.canSubmit.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 3), 12))

        startNumberViewModel.navigationEvents.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 4), 12))

        startNumberViewModel.connectResult.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 0), 12))
    }

    companion object
}
