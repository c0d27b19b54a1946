/*
 * Uses two ViewModels: the activity's ProfileSetupRouter, whose userDetails supply the stored
 * role, and an EditProfileViewModel bound to the edit-profile back-stack entry, which holds the
 * picked role and saves it. Toggle clicks set the role there, its role LiveData re-checks the
 * toggles, and its onStored event closes the screen.
 */
package nu.veldezo.event_core.feature.settings.editprofile.role

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import app.ui.editprofile.RoleBindingFactory
import app.ui.editprofile.RoleFragmentObserver
import app.ui.editprofile.RoleFragmentProvider
import c5.ViewUtils
import editprofile.EditProfileViewModel
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import nu.veldezo.event_core.components.RoleToggle
import nu.veldezo.event_core.data.model.ProfileRole
import onboarding.ProfileSetupRouter

/**
 * The edit-profile screen for the profile's role in the current event: one toggle per role, the
 * stored role checked at first. Save sends the checked role; once the profile is stored, the
 * main ViewModel fetches it anew and the screen closes.
 */
class SettingsEditProfileRoleFragment : Fragment(R.layout.fragment_settings_edit_profile_role) {

    val binding by viewBinding(RoleBindingFactory)

    fun binding() = binding

    /** The main activity's ViewModel (RoleFragmentProvider kinds 0 to 2: the activity's store, extras and factory). */
    val viewModelLazy = createViewModelLazy(
        ProfileSetupRouter::class,
        { RoleFragmentProvider(this, 0)() as ViewModelStore },
        { RoleFragmentProvider(this, 1)() as CreationExtras },
        { RoleFragmentProvider(this, 2)() as ViewModelProvider.Factory },
    )

    /** Scoped to the edit-profile screen's back-stack entry (RoleFragmentProvider kind 3). */
    private val editProfileEntry by lazy { RoleFragmentProvider(this, 3)() as NavBackStackEntry }
    /**
     * Made on first access from the entry's store and extras and a Hilt factory for the activity,
     * so it needs an attached fragment and lives as long as that back-stack entry.
     */
    private val viewModel by createViewModelLazy(
        EditProfileViewModel::class,
        { editProfileEntry.viewModelStore },
        { editProfileEntry.defaultViewModelCreationExtras },
        { HiltViewModelFactory(requireActivity(), editProfileEntry) },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the root by the system bars' insets; for example, a 24 px status bar gives 24 px of
        // top padding. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }
        binding.back.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        // Each toggle's key must be the name of a ProfileRole constant: the click handler turns it
        // into a role with valueOf, and the role observer compares it with the role's name.
        val toggles = with(binding.toggleContainer) { listOf(firstRoleToggle, secondRoleToggle, thirdRoleToggle) }
        toggles.forEach { toggle ->
            toggle.setOnClickListener { viewModel.setRole(ProfileRole.valueOf((it as RoleToggle).key!!)) }
        }
        // Saving sends whatever role the ViewModel holds; the screen waits for onStored before it
        // closes.
        binding.saveButton.setOnClickListener { viewModel.saveRole() }

        // Only the toggle whose key equals the role's name is checked; a null role leaves all
        // three unchecked.
        viewModel.role.observe(viewLifecycleOwner) { role -> toggles.forEach { it.isChecked = it.key == role?.name } }
        viewModel.isLoading.observe(viewLifecycleOwner, RoleFragmentObserver(this, 0))
        // The RoleFragmentObserver kind 1 call with true runs before the back press that closes
        // the screen.
        ViewUtils.observeEvent(viewModel.onStored, viewLifecycleOwner) {
            RoleFragmentObserver(this, 1)(true)
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Seeds the role from the profile only while viewModel.role holds null; once it holds a
        // value, later profile emissions change nothing, so they never undo a pick.
        viewModelLazy.value.userDetails.observe(viewLifecycleOwner) { profile ->
            if (viewModel.role.value == null) viewModel.showRole(profile?.eventSettings?.role)
        }
    }
}
