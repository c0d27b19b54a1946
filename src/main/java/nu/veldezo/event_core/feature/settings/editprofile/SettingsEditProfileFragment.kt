package nu.veldezo.event_core.feature.settings.editprofile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.event.display.DeleteProfileItem
import app.event.display.DividerItem
import app.event.display.ProfileHeaderItem
import app.event.display.SettingsButtonItem
import app.event.display.SettingsItem
import app.session.Clock
import app.settings.SettingsAdapter
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.databinding.FragmentSettingsEditProfileBinding
import nu.veldezo.event_core.global.Feature
import nu.veldezo.sportid.password.change.ChangePasswordActivity
import onboarding.ProfileSetupRouter

/**
 * The edit-profile screen, start of the navigation_profile_edit graph: the profile's picture and
 * its fields with their current values, each row opening the screen that edits it (the password row
 * the account's change-password screen). The profile is fetched anew when the screen opens; the
 * edit screens refresh it after a save.
 */
class SettingsEditProfileFragment : Fragment(R.layout.fragment_settings_edit_profile) {

    var adapter: SettingsAdapter? = null

    val binding by viewBinding(FragmentSettingsEditProfileBinding::bind) { adapter = null }
    private val userViewModel: ProfileSetupRouter by activityViewModels()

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
            SettingsButtonAction.DATE_OF_BIRTH -> R.id.action_editProfile_to_settingsEditProfileDateOfBirthFragment
            SettingsButtonAction.EMAIL -> R.id.action_editProfile_to_settingsEditProfileEmailFragment
            SettingsButtonAction.PASSWORD -> return startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
            SettingsButtonAction.GENDER -> R.id.action_editProfile_to_settingsEditProfileGenderFragment
            SettingsButtonAction.NATIONALITY -> R.id.action_editProfile_to_settingsEditProfileCountryFragment
            SettingsButtonAction.ROLE -> R.id.action_editProfile_to_settingsEditProfileRoleFragment
            SettingsButtonAction.START_NUMBER -> R.id.action_editProfile_to_settingsEditProfileStartNumberFragment
            else -> return
        }
        findNavController().navigate(action)
    }
}
