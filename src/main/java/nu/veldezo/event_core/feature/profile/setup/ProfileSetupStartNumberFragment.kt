package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatEditText
import bindingcallbacks.BindingCallback
import nu.veldezo.event_core.databinding.FragmentProfileSetupStartNumberBinding
import app.callbacks.CallbackDispatcher
import com.bumptech.glide.c_2
import compat.ViewCompatApi
import app.race.detail.EditProfileConsumer
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import factories.ViewModelFactoryLambda
import fragments.FragmentExtensions
import insets.InsetsPaddingListener
import kotlin.LazyThreadSafetyMode
import lazyinit.LazyFactory
import observers.FragmentInitializer
import app.chart.FunctionObserverAdapter
import app.chart.OwnerStoreLambda
import producers.OwnerProducerLambda
import app.profile.setup.RoleSelectionState
import app.profile.setup.StartNumberBindingFactory
import app.profile.setup.StartNumberClickListener
import app.profile.setup.StartNumberNavControllerSupplier
import app.profile.setup.StartNumberObserver
import app.profile.setup.ViewModelStoreSupplier
import app.profile2.ProfileStartNumberViewModel
import app.session.Clock as ThemeColors
import viewmodels.LazyValue

@AndroidEntryPoint
class ProfileSetupStartNumberFragment : Hilt_ProfileSetupStartNumberFragment() {

    val binding: FragmentProfileSetupStartNumberBinding by FragmentExtensions.viewBinding(this, StartNumberBindingFactory.INSTANCE, BindingCallback(11))

    /**
     * The owner is resolved without locking (NONE), so first access must stay on the main thread,
     * as onViewCreated is.
     */
    val startNumberViewModel: ProfileStartNumberViewModel by LazyFactory.lazyWithMode(
        LazyThreadSafetyMode.NONE,
        OwnerProducerLambda(28, StartNumberNavControllerSupplier(this, 1))
    ).let { owner ->
        LazyValue(
            ProfileStartNumberViewModel::class,
            ViewModelStoreSupplier(owner, 2),
            ViewModelFactoryLambda(16, this, owner),
            ViewModelStoreSupplier(owner, 3)
        )
    }

    // Scoped to a lazily resolved owner
    private val profileViewModel: RoleSelectionState by LazyFactory.lazyOf(StartNumberNavControllerSupplier(this, 0)).let { owner ->
        LazyValue(
            RoleSelectionState::class,
            OwnerStoreLambda(owner, 18),
            ViewModelFactoryLambda(15, this, owner),
            OwnerStoreLambda(owner, 19)
        )
    }

    private val lazyValue = LazyFactory.lazyOf(FragmentInitializer(25, this))

    /**
     * Null until onViewCreated loads it, so any use before the view exists must handle null.
     */
    var shakeAnimation: Animation? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompatApi.setOnApplyWindowInsetsListener(binding.scrollView, CallbackDispatcher(24, this))
        ViewCompatApi.setOnApplyWindowInsetsListener(binding.ivLogo, InsetsPaddingListener(14))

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
        // destroyed and never reaches a stale binding.
        FragmentExtensions.collectWithLifecycle(startNumberViewModel.viewState, viewLifecycleOwner, EditProfileConsumer(5, this))

        // Observers are registered after the input and buttons are wired, so a value already held
        // is delivered only once the view lifecycle starts and every view is set up.
        startNumberViewModel.startNumberText.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 2), 12))

        startNumberViewModel.startNumber.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 3), 12))

        startNumberViewModel.navigationEvents.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 4), 12))

        startNumberViewModel.connectResult.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberObserver(this, 0), 12))
    }

    companion object
}
