package nu.veldezo.event_core.feature.profile.start_number

import app.analytics.EventParams
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import bindingcallbacks.BindingCallback
import bindings.StartNumberBottomSheetBinding
import com.google.android.gms.measurement.internal.C1_2
import app.race.detail.EditProfileConsumer
import app.race.detail.FragmentObserver
import dagger.hilt.android.AndroidEntryPoint
import dialogs.SheetDialog
import events.tracx.jungfraumarathon.R
import factories.ViewModelFactoryLambda
import fragments.FragmentExtensions
import kotlin.LazyThreadSafetyMode
import lazyinit.LazyFactory
import navargs.ArgsLazy
import app.chart.FunctionObserverAdapter
import app.profile.setup.ViewModelStoreSupplier
import onboarding.ProfileSetupRouter
import app.profile2.DeferredProvider
import app.profile2.ProfileStartNumberArgs
import app.profile2.ProfileStartNumberViewModel
import startnumber.StartNumberSheetBindingFactory
import startnumber.StartNumberSheetClickListener
import startnumber.StartNumberSheetObserver
import startnumber.StoreOwnerLambda
import app.session.Clock as ThemeColors
import viewmodels.LazyValue

@AndroidEntryPoint
class ProfileStartNumberBottomSheetFragment : Hilt_ProfileStartNumberBottomSheetFragment() {

    val binding: StartNumberBottomSheetBinding by FragmentExtensions.viewBinding(this, StartNumberSheetBindingFactory.INSTANCE, BindingCallback(11))

    /**
     * The owner is resolved without locking (NONE), so first access must stay on the main thread.
     */
    val viewModel: ProfileStartNumberViewModel by LazyFactory.lazyWithMode(
        LazyThreadSafetyMode.NONE,
        StoreOwnerLambda(0, DeferredProvider(this, 4))
    ).let { owner ->
        LazyValue(
            ProfileStartNumberViewModel::class,
            ViewModelStoreSupplier(owner, 6),
            ViewModelFactoryLambda(18, this, owner),
            ViewModelStoreSupplier(owner, 7)
        )
    }

    private val profileViewModel: ProfileSetupRouter by LazyValue(
        ProfileSetupRouter::class,
        DeferredProvider(this, 0),
        DeferredProvider(this, 2),
        DeferredProvider(this, 1)
    )

    private val lazyValue = FragmentExtensions.lazyFromFragment(this)

    private val argsLazy = ArgsLazy(ProfileStartNumberArgs::class, DeferredProvider(this, 3))

    /**
     * Null until onViewCreated loads it.
     */
    var shakeAnimation: Animation? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the superclass returns any other dialog type.
        val dialog = super.onCreateDialog(savedInstanceState) as SheetDialog
        // Dragging stays enabled even though the sheet opens expanded.
        dialog.behavior.isDraggable = true
        // 3 is the expanded sheet state
        dialog.behavior.setState(3)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Track opening the start number sheet
        viewModel.analytics.tracker.log(C1_2("connect_start_number_view", EventParams()))

        // Size changes inside these containers do not animate their ancestors, so content changes
        // do not also animate the surrounding sheet layout.
        binding.lvContainer.layoutTransition.setAnimateParentHierarchy(false)
        binding.lvContent.layoutTransition.setAnimateParentHierarchy(false)
        (binding.startNumberInput.flInput as FrameLayout).layoutTransition.setAnimateParentHierarchy(false)

        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.shake)

        binding.pbLoading.indeterminateTintList = ThemeColors.primaryTint()

        com.bumptech.glide.c_2.r(binding.startNumberInput.etInput as AppCompatEditText, StartNumberSheetObserver(this, 0))

        binding.btnBack.setOnClickListener(StartNumberSheetClickListener(this, 0))

        binding.btnConnect.apply {
            setTextColor(ThemeColors.onPrimaryColor())

            setOnClickListener(StartNumberSheetClickListener(this@ProfileStartNumberBottomSheetFragment, 1))
        }

        // Loading starts hidden and content visible; state updates collected below may change
        // both.
        binding.pbLoading.visibility = View.GONE
        binding.lvContent.visibility = View.VISIBLE

        // Observed on the view lifecycle, so no close event is handled once the view is gone.
        profileViewModel.closeEvent.observe(viewLifecycleOwner, FragmentObserver(12, this))

        // Collection and the observers below stop when the view is destroyed.
        FragmentExtensions.collectWithLifecycle(viewModel.viewState, viewLifecycleOwner, EditProfileConsumer(6, this))

        viewModel.startNumberText.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberSheetObserver(this, 1), 14))

        viewModel.startNumber.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberSheetObserver(this, 2), 14))

        viewModel.navigationEvents.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberSheetObserver(this, 3), 14))

        viewModel.connectResult.observe(viewLifecycleOwner, FunctionObserverAdapter(StartNumberSheetObserver(this, 4), 14))
    }

}
