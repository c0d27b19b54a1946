package nu.veldezo.event_core.feature.settings.editprofile

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.event.display.DeleteProfileItem
import app.event.display.DividerItem
import app.event.display.ProfileHeaderItem
import app.event.display.SettingsButtonItem
import app.event.display.SettingsItem
import app.session.Clock
import app.settings.SettingsAdapter
import editprofile.EditProfileViewModel
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.databinding.FragmentSettingsEditProfileBinding
import nu.veldezo.event_core.feature.country_list.CountryListFragmentArgs
import nu.veldezo.event_core.global.Feature
import nu.veldezo.sportid.password.change.ChangePasswordActivity
import onboarding.ProfileSetupRouter
import org.koin.android.ext.android.getKoin

/**
 * The edit-profile screen, start of the navigation_profile_edit graph: the profile's picture and
 * its fields with their current values, each row opening the screen or dialog that edits it (the
 * password row the account's change-password screen, the nationality row the country list). The
 * profile is fetched anew when the screen opens; the edit screens refresh it after a save.
 */
class SettingsEditProfileFragment : Fragment(R.layout.fragment_settings_edit_profile) {

    var adapter: SettingsAdapter? = null

    val binding by viewBinding(FragmentSettingsEditProfileBinding::bind) { adapter = null }
    private val userViewModel: ProfileSetupRouter by activityViewModels()

    /** Saves what the dialogs and the country list pick; the stored profile then shows in the rows. */
    private val editViewModel: EditProfileViewModel by hiltNavGraphViewModels(R.id.navigation_profile_edit)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.back.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        adapter = SettingsAdapter({ onItemClicked(it) }, { _, _ -> })
        binding.recyclerView.adapter = adapter

        userViewModel.userDetails.observe(viewLifecycleOwner) { profile -> profile?.let { adapter?.submitList(rows(it)) } }
        userViewModel.loadUserDetails()
    }

    /**
     * The rows for [profile]: nationality unless the current event hides it; in event mode the
     * role (not while the route is on without live tracking) and, for a participant, the start
     * number.
     */
    private fun rows(profile: Profile): List<SettingsItem> {
        val role = profile.eventSettings?.role
        val eventMode = Clock.isEventMode()
        val showRole = eventMode && !(Feature.ROUTE.isEnabled && !Feature.LIVE_TRACKING.isEnabled)
        return listOfNotNull(
            ProfileHeaderItem(profile.avatarUrl, profile.initials()),
            SettingsButtonItem(profile.fullName(), SettingsButtonAction.NAME),
            SettingsButtonItem(profile.dateOfBirth?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)).orEmpty(), SettingsButtonAction.DATE_OF_BIRTH),
            SettingsButtonItem(profile.email.orEmpty(), SettingsButtonAction.EMAIL),
            SettingsButtonItem("", SettingsButtonAction.PASSWORD),
            SettingsButtonItem(profile.gender?.let { getString(it.translatedName) }.orEmpty(), SettingsButtonAction.GENDER),
            if (Clock.currentEvent.value?.hidesNationality != true) SettingsButtonItem(profile.country?.name.orEmpty(), SettingsButtonAction.NATIONALITY) else null,
            if (eventMode) DividerItem else null,
            if (showRole) SettingsButtonItem(role?.let { getString(it.getNameRes()) }.orEmpty(), SettingsButtonAction.ROLE) else null,
            if (showRole && role == ProfileRole.PARTICIPANT) SettingsButtonItem(profile.eventSettings?.startNumber.orEmpty(), SettingsButtonAction.START_NUMBER) else null,
            DividerItem,
            DeleteProfileItem(null, SettingsButtonAction.DELETE_PROFILE),
        )
    }

    private fun onItemClicked(item: SettingsItem) {
        val action = when ((item as? SettingsButtonItem)?.action) {
            SettingsButtonAction.NAME -> R.id.action_editProfile_to_settingsEditProfileNameFragment
            SettingsButtonAction.DATE_OF_BIRTH -> return pickDateOfBirth()
            SettingsButtonAction.EMAIL -> R.id.action_editProfile_to_settingsEditProfileEmailFragment
            SettingsButtonAction.PASSWORD -> return startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
            SettingsButtonAction.GENDER -> R.id.action_editProfile_to_settingsEditProfileGenderFragment
            SettingsButtonAction.NATIONALITY -> {
                // The country list hands the picked country to the callback in its arguments.
                getKoin().declare(CountryListFragmentArgs { country ->
                    editViewModel.saveCountry(country)
                    findNavController().popBackStack()
                })
                R.id.action_editProfile_to_countryListFragment
            }
            SettingsButtonAction.ROLE -> R.id.action_editProfile_to_settingsEditProfileRoleFragment
            SettingsButtonAction.START_NUMBER -> return editStartNumber()
            else -> return
        }
        findNavController().navigate(action)
    }

    /** The date of birth is picked in the platform's date dialog, starting at the stored one (else today). */
    private fun pickDateOfBirth() {
        val date = userViewModel.userDetails.value?.dateOfBirth ?: LocalDate.now()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            // The dialog's months count from 0.
            editViewModel.saveDateOfBirth(LocalDate.of(year, month + 1, day))
        }, date.year, date.monthValue - 1, date.dayOfMonth).show()
    }

    private fun editStartNumber() {
        val input = EditText(requireContext()).apply { setText(userViewModel.userDetails.value?.eventSettings?.startNumber) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.profile_setup_start_number_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> editViewModel.saveStartNumber(input.text.toString().trim()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
